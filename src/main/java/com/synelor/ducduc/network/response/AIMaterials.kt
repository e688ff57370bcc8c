package com.synelor.ducduc.network.response

import android.net.Uri
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

// an editable class for generating template
@JsonClass(generateAdapter = true)
data class AIMaterials (
    @Json(name = "template_key") var templateKey: String? = null,
    var type: String? = null,
    @Json(name = "image") var imageUrl: String? = null,
    @Json(name = "video") var videoUrl: String? = null,
    @Json(name = "text") var text: String? = null,
    @Json(name = "post_id") var postId: String? = null,
    @Json(name = "asset_id") var assetId: String? = null,
    @Json(name = "template_id") var templateId: String? = null,

    @Transient
    var localUri: Uri? = null,
    @Transient
    var isLocal: Boolean = false,
    // fields for user input
    @Transient
    var inputType: String? = null,
    @Transient
    var inputTypeArray: Array<String>? = null,
    @Transient
    var inputName: String? = null,
    @Transient
    var inputDesc: String? = null,

    @Transient
    var UDID: Long = System.nanoTime()
)
