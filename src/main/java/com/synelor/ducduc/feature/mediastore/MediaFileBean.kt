/*
 * Plain holder for one media entry's MediaStore id, thumbnail path, content Uri, date and type.
 */
package com.synelor.ducduc.feature.mediastore

import android.net.Uri

data class MediaFileBean(
    var id: Long, // MediaStore 的 ID
    var thumbPath: String,
    var path: Uri,
    var date: Long,
    var type: String,
    var dateFormat: String = "",
    var albumName:String = ""
)
