/*
 * Sets the loading flag; because it suspends, only a coroutine can call it.
 */
package com.synelor.ducduc.ui.screens.profile.edit

import androidx.compose.runtime.MutableState

internal suspend fun setLoadingTrue(loading: MutableState<Boolean>) {
    loading.value = true
}
