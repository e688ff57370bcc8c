/*
 * Turns the loading flag off by delegating to setCropLoading with false.
 */
package com.synelor.ducduc.ui.screens.profile.edit

import androidx.compose.runtime.MutableState

internal fun stopCameraLoading(loading: MutableState<Boolean>) {
    setCropLoading(loading, false)
}
