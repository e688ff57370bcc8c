/*
 * Turns the loading flag on by delegating to setCropLoading with true.
 */
package com.synelor.ducduc.ui.screens.profile.edit

import androidx.compose.runtime.MutableState

internal fun startCameraLoading(loading: MutableState<Boolean>) {
    setCropLoading(loading, true)
}
