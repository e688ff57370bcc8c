package com.synelor.ducduc.network.request

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Only type is required. Parameter order fixes the mask bit each field uses in the adapter, from
 * template_key at bit 0.
 */
@JsonClass(generateAdapter = true)
data class GenerateMaterialItem(
    @Json(name = "template_key") val templateKey: String? = null, // Opsional: key template

    @Json(name = "type") val type: String, // Jenis item

    @Json(name = "text") val text: String? = null, // Opsional: isi teks

    @Json(name = "image") val image: String? = null, // Opsional: isi gambar

    @Json(name = "post_id") val postId: String? = null, // Opsional: ID post yang menjadi referensi

    @Json(name = "asset_id") val assetId: String? = null, // Opsional: ID asset yang menjadi referensi

    @Json(name = "element_id") val elementId: String? = null, // Opsional: ID elemen yang menjadi referensi

    @Json(name = "template_id") val templateId: String? = null // Opsional: ID template yang dipilih
)
