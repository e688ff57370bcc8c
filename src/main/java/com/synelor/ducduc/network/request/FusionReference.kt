package com.synelor.ducduc.network.request

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Only input_type and input_value are required; the three related IDs default to null when absent.
 */
@JsonClass(generateAdapter = true)
data class FusionReference(
    // Tipe input
    @Json(name = "input_type") val inputType: String,

    // Nilai input
    @Json(name = "input_value") val inputValue: String,

    // Opsional: ID asset terkait
    @Json(name = "related_asset_id") val relatedAssetId: String? = null,

    // Opsional: ID post terkait
    @Json(name = "related_post_id") val relatedPostId: String? = null,

    // Opsional: ID elemen terkait
    @Json(name = "related_element_id") val relatedElementId: String? = null
)
