/*
 * Turns upload events into UI state. onStart and onComplete set and clear the loading flag.
 * onSuccess stores the remote path in the draw view model's generation state and keeps the local
 * Uri string for preview.
 */
package com.synelor.ducduc.ui.components.sheets

import android.net.Uri

import androidx.compose.runtime.MutableState

import com.synelor.ducduc.ui.screens.draw.DrawViewModel
import com.synelor.ducduc.utils.CosImageUploader

class ReferenceImageUploadCallback(
    private val loading: MutableState<Boolean>,
    private val drawViewModel: DrawViewModel,
    private val type: MutableState<String>,
    private val ipImageUrl: MutableState<String>,
    private val styleImageUrl: MutableState<String>
) : CosImageUploader.UploadCallback {

    override fun onStart() {
        loading.value = true
    }

    override fun onSuccess(remotePath: String, localUri: Uri) {
        // The type is read when the upload succeeds, not when it started. Any value other than
        // "ip" is stored as a style reference.
        if (type.value == "ip") {
            drawViewModel.generationState.characterRef = remotePath
            ipImageUrl.value = localUri.toString()
        } else {
            drawViewModel.generationState.styleRef = remotePath
            styleImageUrl.value = localUri.toString()
        }
    }

    override fun onComplete() {
        loading.value = false
    }

    override fun onFail(message: String) {
    }
}
