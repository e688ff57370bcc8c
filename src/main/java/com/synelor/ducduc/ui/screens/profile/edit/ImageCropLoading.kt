package com.synelor.ducduc.ui.screens.profile.edit

import androidx.compose.runtime.MutableState

/**
 * Suspending wrappers that fix the flag passed to setCropLoading: true here, false in stopLoading.
 */
internal suspend fun startLoading(loadingState: MutableState<Boolean>) {
    setCropLoading(loadingState, true)
}

internal suspend fun stopLoading(loadingState: MutableState<Boolean>) {
    setCropLoading(loadingState, false)
}
