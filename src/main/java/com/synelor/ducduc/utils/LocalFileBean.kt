/*
 * Mutable record of a local file's thumbnail path, Uri, type and optional video duration.
 */
package com.synelor.ducduc.utils

import android.net.Uri

data class LocalFileBean(
    var thumbPath: String,
    var fileUri: Uri,
    var type: String,
    var videoDuration: String = ""
)
