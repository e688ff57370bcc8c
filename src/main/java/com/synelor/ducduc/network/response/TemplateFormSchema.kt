/*
 * Holds a form's optional text and its list of components.
 */
package com.synelor.ducduc.network.response

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class TemplateFormSchema(
    val text: String? = null,

    val components: List<TemplateFormComponent>
)
