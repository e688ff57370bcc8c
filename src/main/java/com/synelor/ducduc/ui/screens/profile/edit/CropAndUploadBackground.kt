/*
 * Crops the current cover bitmap using the user's scale, offsets, rotation and crop box, writes it
 * to a temp file and gives that file's URI to the view model's image uploader. The loading flag is
 * changed only on the main dispatcher: markCropDone runs before the upload starts, and
 * markCropFailed runs on any exception. The callback built by uploadCallback handles the upload's
 * outcome.
 */
package com.synelor.ducduc.ui.screens.profile.edit

import android.content.Context
import android.graphics.Bitmap
import android.util.Log
import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Rect
import androidx.navigation.NavController
import com.synelor.ducduc.ui.SharedViewModel
import com.synelor.ducduc.utils.captureCroppedImageCover
import com.synelor.ducduc.utils.saveBitmapToTempFile
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun cropAndUploadBackground(
    sourceBitmap: MutableState<Bitmap?>,
    context: Context,
    viewModel: SharedViewModel,
    tag: String,
    scale: MutableState<Float>,
    offsetX: MutableState<Float>,
    offsetY: MutableState<Float>,
    rotation: MutableState<Float>,
    cropBoxRect: MutableState<Rect>,
    loading: MutableState<Boolean>,
    scope: CoroutineScope,
    navController: NavController
) {
    // A missing source bitmap ends the call at once, without changing loading.
    val bitmap = sourceBitmap.value ?: return

    try {
        val croppedBitmap = captureCroppedImageCover(
            bitmap,
            scale.value,
            offsetX.value,
            offsetY.value,
            rotation.value,
            cropBoxRect.value
        )
        // Nothing is uploaded when the cropped image could not be written to a temp file
        val uri = saveBitmapToTempFile(context, croppedBitmap) ?: return
        withContext(Dispatchers.Main) { markCropDone(loading) }

        // Without an uploader the call returns here, after markCropDone has already run.
        val uploader = viewModel.imageUploader ?: return
        // The name includes the current time in milliseconds, so calls made in different
        // milliseconds use different names.
        uploader.uploadImage(
            uri,
            uploadCallback(scope, loading, viewModel, uri, context, navController, tag),
            "background_${System.currentTimeMillis()}.png"
        )
    } catch (e: Exception) {
        // Exceptions thrown by cropping, saving or starting the upload all end here.
        Log.e(tag, "确认裁剪失败: ${e.message}")
        e.printStackTrace()
        withContext(Dispatchers.Main) { markCropFailed(loading) }
    }
}
