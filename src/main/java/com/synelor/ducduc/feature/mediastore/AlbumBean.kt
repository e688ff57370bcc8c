package com.synelor.ducduc.feature.mediastore

import android.net.Uri
import com.synelor.ducduc.MediaType

// 相册数据类
data class AlbumBean(
    val mediaId: Long = 0,
    val albumId: String = "",
    val albumName: String = "", // 相册名
    val count: Int = 0,
    val firstAdded: Long = 0,
    val lastAdded: Long = 0,
    var coverUri: Uri? = null,            // 相册封面
    val typeName: String = MediaType.ALL.typeName,    // 相册的媒体类型
    val coverType: String? = null
)
