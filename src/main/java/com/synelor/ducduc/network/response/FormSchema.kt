/*
 * Holds an optional list of components; an absent components key leaves it null.
 */
package com.synelor.ducduc.network.response

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class FormSchema(
    val components: List<FormComponent>? = null
)
