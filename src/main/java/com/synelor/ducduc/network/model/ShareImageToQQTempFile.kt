/*
 * Writes a Bitmap as a JPEG into a new file in the app cache dir, named by the millisecond clock,
 * on the IO dispatcher and returns it; I/O exceptions reach the caller.
 */
package com.synelor.ducduc.network.model

import android.content.Context
import android.graphics.Bitmap
import java.io.File
import java.io.FileOutputStream
import kotlin.io.use
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun shareImageToQQTempFile(
    context: Context,
    watermarkedBitmap: Bitmap
): File = withContext(Dispatchers.IO) {
    val tempFile = File(
        context.cacheDir,
        "temp_share_qq_image_${System.currentTimeMillis()}.jpg"
    )
    // Quality is 90 on a 0–100 scale.
    FileOutputStream(tempFile).use { fos ->
        watermarkedBitmap.compress(Bitmap.CompressFormat.JPEG, 90, fos)
        fos.flush()
    }
    tempFile
}
