/*
 * Holds one template alternative as two required strings, type and placeholder.
 */
package com.synelor.ducduc.network.response

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class TemplateAlternative(val type: String, val placeholder: String)
