/*
 * Three optional string fields, each null by default, that Moshi maps to input_type, input_value
 * and related_id.
 */
package com.synelor.ducduc.network.request

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ConjureFormInputValueItem(
    @Json(name = "input_type")
    val inputType: String? = null,
    @Json(name = "input_value")
    val inputValue: String? = null,
    @Json(name = "related_id")
    val relatedId: String? = null
)
