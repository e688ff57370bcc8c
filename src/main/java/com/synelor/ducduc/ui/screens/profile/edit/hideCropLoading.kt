/*
 * Clears the crop loading flag through the shared setter.
 */
package com.synelor.ducduc.ui.screens.profile.edit

import androidx.compose.runtime.MutableState

fun hideCropLoading(loading: MutableState<Boolean>) = setCropLoading(loading, false)
