/*
 * Loads the chosen background image as a bitmap through getBitmapFromUri; the result may be null.
 */
package com.synelor.ducduc.ui.screens.profile.edit

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import com.synelor.ducduc.utils.getBitmapFromUri

internal suspend fun loadBackgroundBitmap(context: Context, imageUri: Uri): Bitmap? {
    return getBitmapFromUri(context, imageUri)
}
