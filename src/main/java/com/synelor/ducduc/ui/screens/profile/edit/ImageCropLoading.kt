package com.synelor.ducduc.ui.screens.profile.edit

import androidx.compose.runtime.MutableState

/**
 * Suspending wrappers that fix the flag passed to setLoading: true here, false in stopLoading.
 */
internal suspend fun startLoading(loadingState: MutableState<Boolean>) {
    setLoading(loadingState, true)
}

internal suspend fun stopLoading(loadingState: MutableState<Boolean>) {
    setLoading(loadingState, false)
}
