/*
 * Crops the loaded bitmap using the current scale, offsets, rotation and crop box, saves the
 * result to a temporary file, then opens the editor route that matches the publishing post's kind.
 * Each MutableState is read once, when the function runs, so later edits do not change a crop
 * already in progress. Any failure is logged and ends the call without navigating.
 */
package com.synelor.ducduc.ui.screens.draw

import android.content.Context
import android.graphics.Bitmap
import android.util.Log
import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Rect
import androidx.navigation.NavController
import com.synelor.ducduc.ui.SharedViewModel
import com.synelor.ducduc.ui.screens.profile.edit.AspectRatio
import com.synelor.ducduc.utils.captureCroppedImageCover
import com.synelor.ducduc.utils.navigateSafely
import com.synelor.ducduc.utils.saveBitmapToTempFile

suspend fun cropAndNavigate(
    sourceBitmap: MutableState<Bitmap?>,
    context: Context,
    viewModel: SharedViewModel,
    navController: NavController,
    scale: MutableState<Float>,
    offsetX: MutableState<Float>,
    offsetY: MutableState<Float>,
    rotation: MutableState<Float>,
    cropBoxRect: MutableState<Rect>,
    aspectRatio: MutableState<AspectRatio>
) {
    // With no source bitmap loaded there is nothing to crop, so the call returns quietly.
    val srcBitmap = sourceBitmap.value ?: return
    // A failing crop is logged and stops the call before any file is written.
    val croppedBitmap = try {
        captureCroppedImageCover(
            sourceBitmap = srcBitmap,
            scale = scale.value,
            offsetX = offsetX.value,
            offsetY = offsetY.value,
            rotation = rotation.value,
            cropBoxRect = cropBoxRect.value,
        )
    } catch (e: Exception) {
        Log.e("ImageCropScreen", "确认裁剪失败: ${e.message}")
        e.printStackTrace()
        return
    }
    try {
        // A null URI from the save skips the whole block, so nothing below runs, not even clearing
        // the remix info.
        saveBitmapToTempFile(context, croppedBitmap)?.let { uri ->
            val modelRatio = when (aspectRatio.value) {
                // The ratio becomes the route's ratio argument: PORTRAIT gives 3f / 4f = 0.75, and
                // every other value gives 1.0.
                AspectRatio.PORTRAIT -> 3f / 4f
                else -> 1f
            }
            // 清除remix模型信息
            viewModel.currentRemixTargetInfo = null

            val post = viewModel.currentPublishingPost
            // A null post, or a kind that matches none of the four branches, leaves the user on
            // this screen even though the file was saved.
            when (post?.kind) {
                PublishKind.AlbumArt.value -> {
                    navController.navigateSafely(
                        route = "album_art?uri=${uri}&ratio=${modelRatio}",
                        popUpTo = navController.currentBackStackEntry?.destination?.route,
                        sharedViewModel = viewModel)
                }
                PublishKind.LineArt.value -> {
                    navController.navigateSafely(
                        route = "line_art?uri=${uri}&ratio=${modelRatio}",
                        popUpTo = navController.currentBackStackEntry?.destination?.route,
                        sharedViewModel = viewModel)
                }
                PublishKind.Doodle.value -> {
                    navController.navigateSafely(
                        route = "doodle?uri=$uri&ratio=${modelRatio}",
                        popUpTo = navController.currentBackStackEntry?.destination?.route,
                        sharedViewModel = viewModel)
                }

                PublishKind.InPaint.value -> {
                    navController.navigateSafely(
                        route = "inpaint?uri=$uri&ratio=${modelRatio}",
                        popUpTo = navController.currentBackStackEntry?.destination?.route,
                        sharedViewModel = viewModel)
                }
            }
        }
    } catch (e: Exception) {
        Log.e("ImageCropScreen", "确认裁剪失败: ${e.message}")
        e.printStackTrace()
    }
}
