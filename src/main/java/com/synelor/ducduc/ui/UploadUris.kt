/*
 * Uploads each non-null Uri in validImages concurrently, with one async child per entry. Each
 * child builds an upload name from the file's base name and its extension or MIME type, hands the
 * Uri to the view model, and reports the file type. It then records the returned path and bumps
 * the upload progress under a lock. The function waits for every child and returns the caller's
 * uploadedPaths map.
 */
package com.synelor.ducduc.ui

import android.content.ContentResolver
import android.content.Context
import android.net.Uri
import com.synelor.ducduc.utils.reportUploadFile
import com.synelor.ducduc.utils.UriConverter
import com.synelor.ducduc.utils.XMaxLog
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll

internal suspend fun CoroutineScope.uploadUris(
    validImages: Map<String, Uri?>,
    uploadedPaths: MutableMap<String, String>,
    context: Context,
    model: SharedViewModel
): Map<String, String> {
    val deferredList = validImages.map { (key, fileUri) ->
        async {
            // A null Uri gets no entry in uploadedPaths from this call.
            fileUri ?: return@async null
            val originalFile = UriConverter.uriToFile(fileUri, context)
            val name = if (originalFile != null) {
                // Only the last extension is stripped, so photo.v2.jpg becomes photo.v2, and a
                // name without a dot is kept whole.
                val lastIndex = originalFile.name.lastIndexOf(".")
                if (lastIndex >= 0) originalFile.name.substring(0, lastIndex) else originalFile.name
            } else {
                "${System.currentTimeMillis()}${(Math.random() * 1000).toInt()}.png"
            }
            XMaxLog.d("SharedViewModel", "name=$name")
            val contentResolver: ContentResolver? = context.contentResolver
            val type = contentResolver?.getType(fileUri)
            // The Uri's own extension is used when found; otherwise videos fall back to mp4 and
            // everything else to png, so a video named clip with no detectable extension becomes
            // clip_<millis>.mp4.
            val mimeType = if (type?.startsWith("video/") == true) {
                model.getFileExtensionFromUri(fileUri, context) ?: "mp4"
            } else if (type?.startsWith("image/") == true) {
                model.getFileExtensionFromUri(fileUri, context) ?: "png"
            } else {
                "png"
            }
            val newName = "${name}_${System.currentTimeMillis()}.$mimeType"
            val compressImageDeferred = model.uploadImageUri(fileUri, newName)
            val suffix = model.getFileExtensionFromUri(fileUri, context)
            reportUploadFile(model.getFileType(suffix))
            // The children run concurrently, so the map write and the progress increment share one
            // lock to keep updates from being lost.
            synchronized(uploadedPaths) {
                uploadedPaths[key] = compressImageDeferred
                model.uploadProgress++
            }
            key to compressImageDeferred
        }
    }
    deferredList.awaitAll()
    return uploadedPaths
}
