/*
 * Loads a sticker image into the given state, decoding the string directly when it is Base64 and
 * otherwise fetching urlPrefix plus the string as a remote URI.
 */
package com.synelor.ducduc.ui.screens.canvasitems

import android.content.Context
import android.net.Uri

import androidx.compose.runtime.MutableState
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.asImageBitmap

import com.synelor.ducduc.urlPrefix
import com.synelor.ducduc.utils.getBitmapFromBase64
import com.synelor.ducduc.utils.getBitmapFromRemoteUri
import com.synelor.ducduc.utils.isBase64

suspend fun loadStickerImage(image: String, context: Context, bitmap: MutableState<ImageBitmap?>) {
    if (isBase64(image)) {
        bitmap.value = getBitmapFromBase64(image)
    } else {
        val url = "$urlPrefix$image"
        // A failed fetch gives null, which clears any bitmap the state held before.
        bitmap.value = getBitmapFromRemoteUri(context, Uri.parse(url))?.asImageBitmap()
    }
}
