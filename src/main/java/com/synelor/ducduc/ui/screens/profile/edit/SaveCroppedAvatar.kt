/*
 * Crops the avatar bitmap held in Compose state using the current scale, offset, rotation and
 * crop-box values, and saves the result to a temporary file. The file's URI then goes to the
 * shared view model's image uploader, with a callback built from the scope, loading state and
 * navigation controller. Exceptions thrown during these steps are logged and passed to the loading
 * state on the main thread.
 */
package com.synelor.ducduc.ui.screens.profile.edit

import android.content.Context
import android.graphics.Bitmap
import android.util.Log
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Rect
import androidx.navigation.NavController
import com.synelor.ducduc.ui.SharedViewModel
import com.synelor.ducduc.utils.CosImageUploader
import com.synelor.ducduc.utils.captureCroppedImageCover
import com.synelor.ducduc.utils.saveBitmapToTempFile
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun saveCroppedAvatar(
    sourceBitmap: MutableState<Bitmap?>,
    context: Context,
    viewModel: SharedViewModel,
    scale: MutableFloatState,
    offsetX: MutableFloatState,
    offsetY: MutableFloatState,
    rotation: MutableFloatState,
    cropBoxRect: MutableState<Rect?>,
    loading: MutableState<Boolean>,
    scope: CoroutineScope,
    navController: NavController
) {
    // With no source bitmap the function returns at once and touches neither the loading state nor
    // the upload.
    val original = sourceBitmap.value ?: return
    try {
        // 1. 裁剪图像
        val croppedBitmap: Bitmap = captureCroppedImageCover(
            bitmap = original,
            scale = scale.floatValue,
            offsetX = offsetX.floatValue,
            offsetY = offsetY.floatValue,
            rotation = rotation.floatValue,
            cropRect = cropBoxRect.value
        )

        // 2. 保存裁剪后的图像到临时文件
        val savedUri = saveBitmapToTempFile(context, croppedBitmap)
        Log.d("ImageCropScreen", "裁剪图像保存成功: $savedUri")

        // A null URI skips the upload without reporting anything, while the log line above still
        // runs and prints null.
        if (savedUri != null) {
            // 3. 上传图像到 COS
            withContext(Dispatchers.Main) { setLoadingOnMain(loading) }

            // If imageUploader is null, the safe call skips the upload, so nothing follows
            // setLoadingOnMain. The file name is built from the current time in milliseconds.
            viewModel.imageUploader?.uploadImage(
                avatarUri = savedUri,
                callback = uploadCallback(
                    scope = scope,
                    loading = loading,
                    viewModel = viewModel,
                    navController = navController
                ),
                customName = "avatar_${System.currentTimeMillis()}.png"
            )
        }

    } catch (e: Exception) {
        Log.e("ImageCropScreen", "确认裁剪失败: ${e.message}")
        e.printStackTrace()
        // Only exceptions raised within this function reach here, and setLoadingOnError runs on
        // Main, as setLoadingOnMain does.
        withContext(Dispatchers.Main) { setLoadingOnError(loading) }
    }
}
