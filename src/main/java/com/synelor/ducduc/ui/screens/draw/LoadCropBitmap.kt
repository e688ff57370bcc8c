/*
 * Suspends while getBitmapFromUri reads the image at the given Uri, and returns its nullable
 * result unchanged.
 */
package com.synelor.ducduc.ui.screens.draw

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import com.synelor.ducduc.utils.getBitmapFromUri

suspend fun loadCropBitmap(
    context: Context,
    imageUri: Uri
): Bitmap? {
    return getBitmapFromUri(context, imageUri)
}
