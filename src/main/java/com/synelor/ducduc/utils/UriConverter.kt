/*
 * Turns a Uri into a java.io.File so callers can work with a local file. uriToFile picks a path by
 * SDK level. Both paths map file-scheme Uris straight to their path and return null for any other
 * scheme. For content Uris, API 29 and above always copy the stream into cacheDir. Older releases
 * first ask MediaStore for the DATA column, and fall back to the copy when there is no cursor, no
 * row or a null path, or when the query throws.
 */
package com.synelor.ducduc.utils

import android.content.ContentResolver
import android.content.Context
import android.net.Uri
import android.os.Build
import android.provider.MediaStore
import android.webkit.MimeTypeMap
import java.io.File
import java.io.IOException

/**
 * 将 Uri 转换为本地 File。
 *
 * - file 方案直接使用其路径。
 * - content 方案在 Android 10 以下优先读取媒体库的 _data 路径，否则复制到应用缓存目录。
 */
object UriConverter {

    /**
     * 根据Android版本选择最合适的转换方法。
     * @return File 可能为null，调用方应处理空安全。
     */
    fun uriToFile(uri: Uri, context: Context): File? {
        // Android 10 (Q) is API 29; from there on the DATA path is not read, so content Uris are
        // always copied.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            uriToFileApiQ(uri, context)
        } else {
            uriToFileLegacy(uri, context)
        }
    }

    /**
     * Android 10 (API 29) 及以上版本的转换方法。
     */
    private fun uriToFileApiQ(uri: Uri, context: Context): File? {
        return when (uri.scheme) {
            ContentResolver.SCHEME_FILE -> File(uri.path!!)
            ContentResolver.SCHEME_CONTENT -> copyUriToCacheFile(uri, context)
            else -> null
        }
    }

    /**
     * Android 10 (API 29) 以下版本的转换方法。
     */
    private fun uriToFileLegacy(uri: Uri, context: Context): File? {
        return when (uri.scheme) {
            ContentResolver.SCHEME_FILE -> File(uri.path!!)
            ContentResolver.SCHEME_CONTENT -> try {
                // 通过媒体库的 _data 列直接获取文件路径
                context.contentResolver.query(uri, arrayOf(MediaStore.MediaColumns.DATA), null, null, null)?.use { cursor ->
                    if (cursor.moveToFirst()) {
                        // getColumnIndexOrThrow throws if the column is absent; the catch below
                        // turns that into a cache copy.
                        val dataColumn = cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA)
                        val filePath = cursor.getString(dataColumn)
                        // 确保filePath不为空再创建File对象
                        filePath?.let { File(it) } ?: copyUriToCacheFile(uri, context) // 如果路径为空，则降级
                    } else {
                        copyUriToCacheFile(uri, context) // Fallback
                    }
                } ?: copyUriToCacheFile(uri, context) // Fallback if cursor is null
            } catch (e: Exception) {
                e.printStackTrace()
                copyUriToCacheFile(uri, context) // Fallback on error
            }
            else -> null
        }
    }

    /**
     * 将外部URI指向的文件复制到应用的缓存目录。
     */
    private fun copyUriToCacheFile(uri: Uri, context: Context): File? {
        val contentResolver: ContentResolver = context.contentResolver
        // The name is the current millis plus a random 0–999 suffix, with the extension looked up
        // from the resolver's MIME type.
        val fileName = "${System.currentTimeMillis()}${(Math.random() * 1000).toInt()}.${MimeTypeMap.getSingleton().getExtensionFromMimeType(contentResolver.getType(uri))}"
        return try {
            // openInputStream returning null makes the whole result null; the copied file stays in
            // cacheDir after return.
            contentResolver.openInputStream(uri)?.use { input ->
                val cacheFile = File(context.cacheDir, fileName)
                cacheFile.outputStream().use { output ->
                    input.copyTo(output)
                }
                cacheFile
            }
        } catch (e: IOException) {
            e.printStackTrace()
            null
        }
    }
}
