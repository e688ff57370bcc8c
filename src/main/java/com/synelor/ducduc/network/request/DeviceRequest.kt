/*
 * Request body carrying a device's brand and model, both nullable.
 */
package com.synelor.ducduc.network.request

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class DeviceRequest(
    val brand: String?,
    val model: String?
)
