/*
 * Two ContentResolver lookups that each return a display name or null. getFileNameFromUri reads
 * DISPLAY_NAME from the first row for one content URI. getLatestScreenshotFileName searches
 * external images whose relative path contains Screenshots, sorts them newest first by DATE_ADDED
 * and takes the top row's name. Both close the cursor through use and turn any exception into
 * null.
 */
package com.synelor.ducduc.ui.screens.post

import android.content.Context
import android.net.Uri
import android.provider.MediaStore
import android.provider.OpenableColumns

fun getFileNameFromUri(context: Context, uri: Uri): String? {
    return try {
        // A null cursor, an empty result or a missing column each yield null.
        context.contentResolver.query(uri, null, null, null, null)?.use { cursor ->
            if (cursor.moveToFirst()) {
                val columnIndex = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME)
                if (columnIndex >= 0) cursor.getString(columnIndex) else null
            } else null
        }
    } catch (_: Exception) {
        null
    }
}

fun getLatestScreenshotFileName(context: Context): String? {
    return try {
        context.contentResolver.query(
            MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
            arrayOf(MediaStore.Images.Media.DISPLAY_NAME),
            "${MediaStore.Images.Media.RELATIVE_PATH} LIKE ?",
            arrayOf("%Screenshots%"),  // 匹配路径中包含 Screenshots 的目录
            "${MediaStore.Images.Media.DATE_ADDED} DESC"
        )?.use { cursor ->
            if (cursor.moveToFirst()) {
                val columnIndex = cursor.getColumnIndex(MediaStore.Images.Media.DISPLAY_NAME)
                if (columnIndex >= 0) cursor.getString(columnIndex) else null
            } else null
        }
    } catch (_: Exception) {
        null
    }
}
