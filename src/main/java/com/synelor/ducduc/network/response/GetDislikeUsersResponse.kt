/*
 * Holds one page of UserModel entries with page number, size and total, plus optional max_id and
 * min_id values defaulting to null.
 */
package com.synelor.ducduc.network.response

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import com.synelor.ducduc.network.model.UserModel

@JsonClass(generateAdapter = true)
data class GetDislikeUsersResponse(
    @param:Json(name = "page_number") val pageNumber: Int,
    @param:Json(name = "page_size") val pageSize: Int,

    val total: Int,
    val list: List<UserModel>,

    @param:Json(name = "max_id") val maxId: Long? = null,
    @param:Json(name = "min_id") val minId: Long? = null,
)
