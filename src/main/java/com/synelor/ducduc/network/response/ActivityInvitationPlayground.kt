/*
 * Holds one invitation record read from JSON, linking a participant UserModel to Playground
 * content with an optional PostModel update; timestamps map from snake_case names, and read
 * becomes true when absent.
 */
package com.synelor.ducduc.network.response

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import com.synelor.ducduc.network.model.PostModel
import com.synelor.ducduc.network.model.UserModel

@JsonClass(generateAdapter = true)
data class ActivityInvitationPlayground(
    val id: Long,
    val uid: String,
    val participant: UserModel,
    val content: Playground,
    val update: PostModel? = null,
    @Json(name = "update_time") val updateTime: Long,
    @Json(name = "create_time") val createTime: Long,
    val read: Boolean? = true,
    val status: String
){

}
