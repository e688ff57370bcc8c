/*
 * Fetches an image from a full http(s) URL or a server-relative path on the IO dispatcher and
 * decodes it into a Bitmap, returning null after logging any exception.
 */
package com.synelor.ducduc.network.model

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import com.synelor.ducduc.urlPrefix
import java.net.HttpURLConnection
import java.net.URL
import kotlin.text.startsWith
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import timber.log.Timber

suspend fun imageDownloadBody(imageUrl: String): Bitmap? = withContext(Dispatchers.IO) {
    try {
        // Relative paths are resolved against the server prefix
        val fullUrl = if (!imageUrl.startsWith("http://") && !imageUrl.startsWith("https://")) {
            "$urlPrefix$imageUrl"
        } else {
            imageUrl
        }
        val url = URL(fullUrl)
        val connection = url.openConnection() as HttpURLConnection
        try {
            connection.doInput = true
            connection.connect()
            val input = connection.inputStream
            // decodeStream also yields null when the bytes can't be decoded as an image, so a null
            // result does not always mean a network error; this value becomes the try result.
            input.use { BitmapFactory.decodeStream(it) }
        } finally {
            connection.disconnect()
        }
    } catch (e: Exception) {
        Timber.e(e)
        null
    }
}
