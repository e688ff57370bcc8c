/*
 * A search result, overriding kind and id, whose payload under the JSON key "object" is a
 * UserModel.
 */
package com.synelor.ducduc.network.response

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import com.synelor.ducduc.network.model.UserModel

@JsonClass(generateAdapter = true)
class UserSearchResultItem(
    override val kind: String,
    override val id: String,
    @Json(name = "object")
    val user: UserModel
) : SearchResultItem()
