/*
 * Builds the result callback for a gallery image picker: a null Uri is ignored, and a chosen image
 * is uploaded as the current reference type.
 */
package com.synelor.ducduc.ui.components.sheets

import android.net.Uri

import androidx.compose.runtime.MutableState
import androidx.lifecycle.viewModelScope

import com.synelor.ducduc.ui.SharedViewModel
import com.synelor.ducduc.ui.screens.draw.DrawViewModel

import kotlinx.coroutines.launch

// Result handler for the gallery picker: uploads the chosen image as a reference.
fun referenceImageGalleryResult(
    drawViewModel: DrawViewModel,
    loading: MutableState<Boolean>,
    sharedViewModel: SharedViewModel,
    type: MutableState<String>,
    ipImageUrl: MutableState<String>,
    styleImageUrl: MutableState<String>
): (Uri?) -> Unit = { uri ->
    uri?.let {
        // The upload function suspends and this lambda does not, so it runs in the draw view
        // model's scope and is cancelled if that view model is cleared.
        drawViewModel.viewModelScope.launch {
            uploadReferenceImage(sharedViewModel, it, loading, drawViewModel, type, ipImageUrl, styleImageUrl)
        }
    }
}
