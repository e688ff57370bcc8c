package com.synelor.ducduc.network.request

import com.squareup.moshi.JsonClass

/**
 * @param catalogues 分类ID
 */
@JsonClass(generateAdapter = true)
class MessagesRequest(val catalogues: List<String>)
