/*
 * Clears the loading flag; because it suspends, only a coroutine can call it.
 */
package com.synelor.ducduc.ui.screens.profile.edit

import androidx.compose.runtime.MutableState

internal suspend fun setLoadingFalse(loading: MutableState<Boolean>) {
    loading.value = false
}
