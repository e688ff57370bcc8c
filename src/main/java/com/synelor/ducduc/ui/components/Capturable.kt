/*
 * Wraps composable content in a Box whose drawing a CaptureController can switch off for a frame,
 * and adds a View extension that copies a view's on-screen pixels into a bitmap. The draw block
 * reads the controller's capturing flag. When capture() raises it, the next draw skips the content
 * and lowers the flag again through reset(). toBitmap works apart from the composable: it finds
 * the view's place in its window, asks PixelCopy for that region and reports through one of its
 * two callbacks.
 */
package com.synelor.ducduc.ui.components

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Picture
import android.graphics.Rect
import android.os.Handler
import android.os.Looper
import android.view.PixelCopy
import android.view.View
import androidx.compose.foundation.layout.Box
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.CacheDrawScope
import androidx.compose.ui.draw.DrawResult
import androidx.compose.ui.draw.drawWithCache
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalView

@Composable
fun Capturable(
    modifier: Modifier = Modifier,
    onCaptured: (Bitmap?) -> Unit,
    captureController: CaptureController,
    content: @Composable () -> Unit
) {
    val picture = Picture()
    val context = LocalContext.current
    val view = LocalView.current
    val scope = rememberCoroutineScope()

    // Remembered per controller, so drawWithCache gets the same lambda across recompositions.
    // Because the block reads isCapturing, which is snapshot state, drawWithCache rebuilds its
    // cache whenever the flag changes.
    val drawBlock: CacheDrawScope.() -> DrawResult = remember(captureController) {
        {
            if (captureController.isCapturing) {
                val width = size.width.toInt()
                val height = size.height.toInt()

                // While capturing, the content is not drawn and the capture flag is cleared
                onDrawWithContent {
                    // Lowering the flag during drawing invalidates the cache again, so the
                    // following frame goes back to drawing the content.
                    captureController.reset()
                }
            } else {
                onDrawWithContent {
                    drawContent()
                }
            }
        }
    }
    Box(modifier = modifier.drawWithCache(drawBlock)) {
        content()
    }
}

/**
 * Keeps one controller across recompositions, so the flag set by capture() is not lost before the
 * next draw.
 */
@Composable
fun rememberCaptureController(): CaptureController {
    return remember { CaptureController() }
}

/**
 * Any exception during setup goes to onBitmapError instead of escaping, such as createBitmap
 * failing on a zero width or height, or a context that is not an Activity.
 */
fun View.toBitmap(onBitmapReady: (Bitmap) -> Unit, onBitmapError: (Exception) -> Unit) {
    try {

        val bitmap = Bitmap.createBitmap(
            width, height, Bitmap.Config.ARGB_8888
        )

        val window = (context as Activity).window

        val locationOfViewInWindow = IntArray(2)
        // PixelCopy reads from the whole window, so the view's window coordinates fix the source
        // rectangle: a 300x100 view at (10, 200) gives Rect(10, 200, 310, 300).
        getLocationInWindow(locationOfViewInWindow)

        // The result arrives later on the main thread through the given Handler, after toBitmap
        // has already returned.
        PixelCopy.request(
            window,
            Rect(
                locationOfViewInWindow[0],
                locationOfViewInWindow[1],
                locationOfViewInWindow[0] + width,
                locationOfViewInWindow[1] + height
            ),
            bitmap,
            { copyResult ->
                if (copyResult == PixelCopy.SUCCESS) {
                    onBitmapReady(bitmap)
                } else {
                    onBitmapError(IllegalStateException("Error while copying pixels, copy result: $copyResult"))
                }
            },
            Handler(Looper.getMainLooper())
        )
    } catch (e: Exception) {
        onBitmapError(e)
    }
}
