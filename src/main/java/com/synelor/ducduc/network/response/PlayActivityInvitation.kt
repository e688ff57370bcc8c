/*
 * Describes one play-activity invitation as it arrives over the network, mapping snake_case JSON
 * keys onto Kotlin properties through Moshi annotations.
 */
package com.synelor.ducduc.network.response

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import com.synelor.ducduc.network.model.UserModel

/**
 * Only inviteCode, participantNumber and unreadNumber declare defaults, so only these may be left
 * out when calling the constructor. The other nullable fields must still be passed, even if as
 * null.
 */
@JsonClass(generateAdapter = true)
data class PlayActivityInvitation(
    @Json(name = "stage_id")
    val stageId: String,
    val user: UserInfo,
    val script: PlayContent,
    @Json(name = "user_input")
    val userInput: UserInput,
    @Json(name = "invite_code")
    val inviteCode: String?=null,
    @Json(name = "create_time")
    val createTime: Long,
    @Json(name = "update_time")
    val updateTime: Long?,
    val id: Long?,
    val processing: Boolean?,
    val participants: List<UserModel>?,
    @Json(name = "participant_number")
    val participantNumber: Int?=0,
    @Json(name = "unread_number")
    val unreadNumber: Int?=0,
) {

}
