/*
 * Uploads one image for a post and records its remote path under key in a shared map, returning
 * the key and path as a pair. Values starting with "ducduc" are kept as is. Other strings go
 * through the base64 upload. Anything else is treated as a content Uri and compressed before
 * upload. Each branch increments uploadProgress under the same lock as its map write.
 */
package com.synelor.ducduc.ui

import android.content.Context
import android.net.Uri
import com.synelor.ducduc.utils.reportUploadFile

internal suspend fun SharedViewModel.uploadImageDeferred(
    imageData: Any?,
    uploadedPaths: MutableMap<String, String>,
    key: String,
    context: Context
): Pair<String, String> {

    // Tested on toString(), so any value whose text starts with the prefix, a Uri included, is
    // stored without uploading.
    if (imageData.toString().startsWith("ducduc")) {
        val path = imageData.toString()
        // The map and counter change under one lock, so callers sharing the map see them move
        // together.
        synchronized(uploadedPaths) {
            uploadedPaths[key] = path
            uploadProgress++
        }
        return key to path
    } else if (imageData is String) {
        // Any other string is a base64 image (a board capture), uploaded from its data; the key
        // in the name keeps uploads started in the same millisecond apart.
        val rs = uploadImageBase64(imageData, "${System.currentTimeMillis()}_$key.png")
        synchronized(uploadedPaths) {
            uploadedPaths[key] = rs
            uploadProgress++
        }
        return key to rs
    } else {
        // Anything that is not a String is cast here; a value of another type throws
        // ClassCastException.
        val imageUri = imageData as Uri
        val mimeType = context.contentResolver?.getType(imageUri)
        // The Uri's own extension wins when it can be found; otherwise video falls back to mp4,
        // and everything else to png. For example, an unresolved video type gives
        // "<millis>_key.mp4".
        val fileExtension = if (mimeType?.startsWith("video/") == true) {
            getFileExtensionFromUri(imageUri, context) ?: "mp4"
        } else if (mimeType?.startsWith("image/") == true) {
            getFileExtensionFromUri(imageUri, context) ?: "png"
        } else {
            "png"
        }
        // 用当前时间戳生成文件名
        val fileName = "${System.currentTimeMillis()}_$key.${fileExtension}"
        // 调用上传方法
        val rs = compressAnduploadImageUri(context, imageUri, fileName, mimeType)

        // If the upload throws, this report and the map write below are skipped.
        reportUploadFile(getFileType(getFileExtensionFromUri(imageUri, context)))
        synchronized(uploadedPaths) {
            uploadedPaths[key] = rs
            uploadProgress++
        }
        // Return the key-value pair
        return key to rs
    }
}
