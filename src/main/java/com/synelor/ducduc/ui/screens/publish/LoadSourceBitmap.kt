/*
 * Loads the image to crop from a URI and returns getBitmapFromUri's nullable result unchanged.
 */
package com.synelor.ducduc.ui.screens.publish

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import com.synelor.ducduc.utils.getBitmapFromUri

internal suspend fun loadSourceBitmap(context: Context, imageUri: Uri): Bitmap? {
    return getBitmapFromUri(context, imageUri)
}
