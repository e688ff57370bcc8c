package com.synelor.ducduc.ui.screens.profile.edit

import android.content.Context
import android.graphics.Bitmap
import android.util.Log

import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Rect
import androidx.navigation.NavController

import com.synelor.ducduc.ui.SharedViewModel
import com.synelor.ducduc.utils.captureCroppedImage
import com.synelor.ducduc.utils.saveBitmapToTempFile

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Crops the bitmap with the current scale, offset and rotation, saves it to a temp file, then
 * uploads it. Errors from cropping or saving are logged and shown through showCropError.
 */
suspend fun confirmCrop(
    sourceBitmap: MutableState<Bitmap?>,
    tag: String,
    context: Context,
    viewModel: SharedViewModel,
    scale: MutableState<Float>,
    offsetX: MutableState<Float>,
    offsetY: MutableState<Float>,
    rotation: MutableState<Float>,
    cropBoxRect: MutableState<Rect>,
    loading: MutableState<Boolean>,
    scope: CoroutineScope,
    navController: NavController
): Unit {
    // Without a source bitmap this returns before the try, so loading is not changed.
    val bitmap = readSourceBitmap(sourceBitmap) ?: return

    try {
        Log.d(tag, "确认裁剪...")

        val scaleValue = readScale(scale)
        val offsetXValue = readOffsetX(offsetX)
        val offsetYValue = readOffsetY(offsetY)
        val rotationValue = readRotation(rotation)
        val cropRect = readCropBoxRect(cropBoxRect)

        val croppedBitmap = captureCroppedImage(
            bitmap = bitmap,
            scale = scaleValue,
            offsetX = offsetXValue,
            offsetY = offsetYValue,
            rotation = rotationValue,
            cropRect = cropRect
        )

        val imageUri = saveBitmapToTempFile(context, croppedBitmap)

        Log.d(tag, "裁剪图像保存成功: $imageUri")

        // 图片上传
        if (imageUri != null) {
            // 先退出加载动画
            withContext(Dispatchers.Main) { finishLoading(loading) }

            // Loading is already cleared here and the upload callback handles the result. A null
            // uploader skips the upload.
            val uploader = viewModel.getImageUploader()
            if (uploader != null) {
                uploader.uploadImage(
                    imageUri,
                    createUploadCallback(scope, loading, viewModel, navController, tag, context),
                    "background.png"
                )
            }

        }
    } catch (e: Exception) {
        Log.e(tag, "确认裁剪失败: ${e.message}")
        e.printStackTrace()

        // The loading state is written on the main dispatcher.
        withContext(Dispatchers.Main) {
            showCropError(loading)
        }
    }
}
