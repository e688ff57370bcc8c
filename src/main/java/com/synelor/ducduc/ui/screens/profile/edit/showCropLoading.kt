package com.synelor.ducduc.ui.screens.profile.edit

import androidx.compose.runtime.MutableState

/**
 * Turns the crop loading flag on; the upload callback calls this on Dispatchers.Main.
 */
fun showCropLoading(loading: MutableState<Boolean>) = setCropLoading(loading, true)

/**
 * Writes the crop loading flag; show and hide pass true and false.
 */
internal fun setCropLoading(loading: MutableState<Boolean>, value: Boolean) {
    loading.value = value
}
