/*
 * Holds a Credentials object with prefix, bucket, region and type strings; only endpoint may be
 * null, and it defaults to null when omitted.
 */
package com.synelor.ducduc.network.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Sts(
        val credentials: Credentials,
        val prefix: String,
        val bucket: String,
        val region: String,
        val endpoint: String? = null,
        val type: String
)
