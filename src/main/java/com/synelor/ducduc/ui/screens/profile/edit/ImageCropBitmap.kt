/*
 * Loads an image Uri into a Bitmap through getBitmapFromUri, and the result may be null.
 */
package com.synelor.ducduc.ui.screens.profile.edit

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import com.synelor.ducduc.utils.getBitmapFromUri

internal suspend fun loadBitmap(context: Context, imageUri: Uri): Bitmap? = getBitmapFromUri(context, imageUri)
