/*
 * Suspending wrapper that gets the crop bitmap for a Uri from getBitmapFromUri.
 */
package com.synelor.ducduc.ui.screens.profile.edit

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import com.synelor.ducduc.utils.getBitmapFromUri

/**
 * Callers must handle a null bitmap.
 */
suspend fun loadCropBitmap(context: Context, uri: Uri): Bitmap? =
    getBitmapFromUri(context, uri)
