/*
 * Describes one form component: name, type and width are required, while text and input default to
 * null.
 */
package com.synelor.ducduc.network.response

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class TemplateFormComponent(
    val name: String,
    val type: String,
    val text: String? = null,
    val width: Int,
    val input: TemplateInputConfig? = null)
