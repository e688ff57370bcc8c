/*
 * Holds one catalogue-update entry as PostsRecommendContent, with a Moshi-generated adapter that
 * maps family_id and extra_ids from snake_case keys; fields without defaults are required, and
 * fakeId falls back to getUUID().
 */
package com.synelor.ducduc.network.response

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import com.synelor.ducduc.network.model.PostModel
import com.synelor.ducduc.utils.getUUID

@JsonClass(generateAdapter = true)
data class UpdateCatalogueContent(
    val name: String,
    val avatar: String,
    val description: String? = null,
    @Json(name = "family_id") val familyId: String,
    val members: List<PostModel>,
    val degree: Int,
    @Json(name = "extra_ids") val extraIds: List<String>? = null,
    val fakeId: String = getUUID(),
) : PostsRecommendContent
