/*
 * Hands a picked image to the shared uploader with a fresh unique file name and a callback that
 * updates the loading flag and the reference state.
 */
package com.synelor.ducduc.ui.components.sheets

import android.net.Uri

import androidx.compose.runtime.MutableState

import com.synelor.ducduc.ui.SharedViewModel
import com.synelor.ducduc.ui.screens.draw.DrawViewModel
import com.synelor.ducduc.utils.getUUID

suspend fun uploadReferenceImage(
    sharedViewModel: SharedViewModel,
    uri: Uri,
    loading: MutableState<Boolean>,
    drawViewModel: DrawViewModel,
    type: MutableState<String>,
    ipImageUrl: MutableState<String>,
    styleImageUrl: MutableState<String>
) {
    // Nothing happens when the shared view model has no uploader. The name always ends in ".png",
    // whatever format the picked image has.
    sharedViewModel.imageUploader?.uploadImage(
        uri,
        ReferenceImageUploadCallback(loading, drawViewModel, type, ipImageUrl, styleImageUrl),
        getUUID() + ".png"
    )
}
