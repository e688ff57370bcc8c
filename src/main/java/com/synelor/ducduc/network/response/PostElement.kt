/*
 * Holds one element of a post as read from JSON, pairing the server's image and content URLs,
 * shapes and AI materials with local upload and generation state.
 */
package com.synelor.ducduc.network.response

import android.net.Uri
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class PostElement(
    @Json(name = "ai")
    var isAI: Boolean = false,
    var type: String = "",
    @Json(name = "image")
    var imageUrl: String = "",
    @Json(name = "content")
    var contentUrl: String = "",
    @Json(name = "image_shape")
    var imageShape: Shape = Shape(),
    @Json(name = "content_shape")
    var contentShape: Shape = Shape(),
    var materials: List<AIMaterials>? = null,
    @Json(name = "uid")
    var uid: String? = null,
    @Json(name = "asset_id")
    var assetId: String? = null,
    var ratio: String? = null,
    val template: Template? = null,

    var localUri: Uri? = null,
    var isLocalElement: Boolean = false,
    var generatedState: String? = "SUCCESS",
    var generateType: String? = null,
    var generateFailReason: String? = null,
    var process: Int = 0,
    var taskId: String? = null,
    var isSelectImage: Boolean? = false,
    var isPushSuccess: Boolean? = false,
    var fromType: String? = "default",
    var UDID: Long = System.nanoTime(), // per-instance id, seeded from the creation time
) {
}
