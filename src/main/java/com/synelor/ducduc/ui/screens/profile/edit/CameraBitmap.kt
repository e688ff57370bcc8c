/*
 * Wraps getBitmapFromUri in a private suspend helper that loads the camera image as a nullable
 * Bitmap.
 */
package com.synelor.ducduc.ui.screens.profile.edit

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import com.synelor.ducduc.utils.getBitmapFromUri

private suspend fun loadCameraBitmap(context: Context, imageUri: Uri): Bitmap? {
    return getBitmapFromUri(context, imageUri)
}
