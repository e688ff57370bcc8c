/*
 * Keeps three Compose snapshot values that survive recomposition, and any composable reading them
 * recomposes when they change.
 */
package com.synelor.ducduc.ui.components.sheets

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.geometry.Offset
import androidx.lifecycle.ViewModel
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject

@HiltViewModel
class ModeSelectSheetViewModel @Inject constructor(

) : ViewModel() {

    /**
     * Stays null until someone assigns it, so callers must null-check before invoking it.
     */
    var callback by mutableStateOf<((Int) -> Unit)?>(null)

    var showMediaPicker by mutableStateOf<Boolean>(false)

    var mediaPickerPosition by mutableStateOf<Offset>(Offset.Zero)

}
