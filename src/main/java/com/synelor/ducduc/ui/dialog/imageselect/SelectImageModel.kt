/*
 * Describes one picked image, backed by a local Uri, a path or a post element; UDID defaults to
 * System.nanoTime() at construction, and copy() keeps it.
 */
package com.synelor.ducduc.ui.dialog.imageselect

import android.net.Uri
import com.synelor.ducduc.network.response.PostElement

data class SelectImageModel(
    /**
     * 唯一key，值由创建者决定
     */
    val id: String,
    var type: String? = null,
    var localUri: Uri? = null,
    var path: String? = null,
    var postElement: PostElement? = null,
    var isAi: Boolean = false,
    var isLocalImage: Boolean = true,
    var UDID: Long = System.nanoTime(),
)
