package com.synelor.ducduc.ui.screens.profile.edit

import android.content.Context
import android.graphics.Bitmap
import android.util.Log

import androidx.compose.ui.geometry.Rect
import androidx.navigation.NavController

import com.synelor.ducduc.ui.SharedViewModel
import com.synelor.ducduc.utils.captureCroppedImageCover
import com.synelor.ducduc.utils.saveBitmapToTempFile

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Crops the bitmap with the current scale, offset and rotation, saves it to a temp file, then
 * uploads it as the new avatar. Errors from cropping or saving are logged and clear the upload
 * overlay through setUploading.
 */
suspend fun confirmCrop(
    sourceBitmap: Bitmap?,
    context: Context,
    viewModel: SharedViewModel,
    scale: Float,
    offsetX: Float,
    offsetY: Float,
    rotation: Float,
    cropBoxRect: Rect,
    setUploading: (Boolean) -> Unit,
    scope: CoroutineScope,
    navController: NavController
): Unit {
    val tag = "ImageCropScreen"
    // Without a source bitmap this returns before the try, so loading is not changed.
    val bitmap = sourceBitmap ?: return

    try {
        Log.d(tag, "确认裁剪...")

        val croppedBitmap = captureCroppedImageCover(
            sourceBitmap = bitmap,
            scale = scale,
            offsetX = offsetX,
            offsetY = offsetY,
            rotation = rotation,
            cropBoxRect = cropBoxRect
        )

        val imageUri = saveBitmapToTempFile(context, croppedBitmap)

        Log.d(tag, "裁剪图像保存成功: $imageUri")

        // 图片上传
        if (imageUri != null) {
            // The upload callback shows and clears the overlay and handles the result. A null
            // uploader skips the upload.
            val uploader = viewModel.imageUploader
            if (uploader != null) {
                uploader.uploadImage(
                    imageUri,
                    ImageCropUploadCallback(scope, setUploading, viewModel, navController),
                    "avatar_${System.currentTimeMillis()}.png"
                )
            }

        }
    } catch (e: Exception) {
        Log.e(tag, "确认裁剪失败: ${e.message}")
        e.printStackTrace()

        // The loading state is written on the main dispatcher.
        withContext(Dispatchers.Main) {
            setUploading(false)
        }
    }
}
