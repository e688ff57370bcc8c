/*
 * Fetches an image from a full http(s) URL or a server-relative path on the IO dispatcher, streams
 * the response body into a new .gif file and returns that file, or logs and returns null on any
 * exception. Both the response stream and the file stream are closed by use, and disconnect runs
 * in finally either way.
 */
package com.synelor.ducduc.network.model

import android.content.Context
import android.os.Build
import com.synelor.ducduc.urlPrefix
import java.io.File
import java.io.FileOutputStream
import java.net.HttpURLConnection
import java.net.URL
import kotlin.io.copyTo
import kotlin.io.use
import kotlin.text.startsWith
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import timber.log.Timber

suspend fun gifDownloadBody(imageUrl: String, context: Context): File? = withContext(Dispatchers.IO) {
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
            connection.inputStream.use { inputStream ->
                val tempFile = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    // From API 30 the file goes in the app cache dir, named by the millisecond
                    // clock; older versions use the JVM default temp directory.
                    File(context.cacheDir, "gif_share_" + System.currentTimeMillis() + ".gif").apply {
                        if (!exists()) createNewFile()
                    }
                } else {
                    File.createTempFile("gif_share_", ".gif")
                }

                FileOutputStream(tempFile).use { outputStream ->
                    inputStream.copyTo(outputStream)
                }
                tempFile
            }
        } finally {
            connection.disconnect()
        }
    } catch (e: Exception) {
        Timber.e(e)
        null
    }
}
