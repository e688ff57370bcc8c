/*
 * Crops the source image with the gesture state taken when the user taps confirm, saves the result
 * to a temp file and opens the publish screen that matches the post kind. The file's URI is stored
 * on the shared view model before navigating, so the next screen reads the image from there.
 */
package com.synelor.ducduc.ui.screens.publish

import android.content.Context
import android.graphics.Bitmap
import android.util.Log
import androidx.compose.ui.geometry.Rect
import androidx.navigation.NavController
import com.synelor.ducduc.ui.SharedViewModel
import com.synelor.ducduc.ui.screens.draw.PublishKind
import com.synelor.ducduc.utils.captureCroppedImage
import com.synelor.ducduc.utils.navigateSafely
import com.synelor.ducduc.utils.saveBitmapToTempFile

internal suspend fun confirmCrop(
    sourceBitmap: Bitmap?,
    context: Context,
    viewModel: SharedViewModel,
    navController: NavController,
    TAG: String,
    scale: Float,
    offsetX: Float,
    offsetY: Float,
    rotation: Float,
    cropBoxRect: Rect
) {
    // Without a bitmap nothing is cropped, saved or navigated. The state comes in as values taken
    // at the tap, so the crop uses one set of numbers.
    val currentBitmap = sourceBitmap ?: return
    try {
        val croppedBitmap = captureCroppedImage(currentBitmap, scale, offsetX, offsetY, rotation, cropBoxRect)
        val uri = saveBitmapToTempFile(context, croppedBitmap)
        if (uri != null) {
            viewModel.localImage = uri
            val publishKind = viewModel.currentPublishingPost?.kind
            // The current route is read before navigating, so it names this crop screen and is
            // passed on as the origin.
            val route = navController.currentBackStackEntry?.destination?.route // 获取来源路由

            // Only these two kinds navigate. Any other kind, or no current post, leaves the user
            // here with localImage already set.
            if (publishKind == PublishKind.ImageText.value) {
                navController.navigateSafely("publish", route, sharedViewModel = viewModel)

            } else if (publishKind == PublishKind.Post.value) {
                navController.navigateSafely("PUSHPOST", route, sharedViewModel = viewModel)
            }
        }
    } catch (e: Exception) {
        // Any failure in cropping or saving is logged and swallowed, so no navigation happens.
        Log.e(TAG, "确认裁剪失败: ${e.message}")
        e.printStackTrace()
    }
}
