/*
 * Retrofit endpoints for play-activity invitations and invite codes. They fetch an invitation by
 * invite code, read the unread count, mark a stage notification read, check and redeem invite
 * codes, send and activate invitations, and submit group photos. Each call is a suspend function
 * that returns the server's CommonResponse wrapper.
 */
package com.synelor.ducduc.network

import com.synelor.ducduc.domain.CommonResponse
import com.synelor.ducduc.network.request.ActivePlayActivityInvitationRequest
import com.synelor.ducduc.network.request.GroupPhotoRequest
import com.synelor.ducduc.network.request.InviteCodeResultRequest
import com.synelor.ducduc.network.request.SendPlayActivityInvitationRequest
import com.synelor.ducduc.network.response.InviteCodeResultResponse
import com.synelor.ducduc.network.response.PlayActivityInvitation
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Query

interface ActivityApi {

    /**
     * The path has no leading slash, so Retrofit resolves it relative to the base URL's path; the
     * same holds for every endpoint here.
     */
    @Headers("Content-Type: application/json")
    @GET("ducduc/api/v1/recommend/stage")
    suspend fun getPlayActivityInvitation(@Query("invite_code") inviteCode: String): CommonResponse<PlayActivityInvitation>

    @Headers("Content-Type: application/json")
    @GET("ducduc/api/v1/recommend/play/unread_number")
    suspend fun getUnreadNum(): CommonResponse<Int>

    /**
     * A GET that marks the given stage as read on the server; the stage ID goes in the query.
     */
    @Headers("Content-Type: application/json")
    @GET("ducduc/api/v1/recommend/play/read")
    suspend fun readPlayStageNotification(@Query("stage_id") stageId: String): CommonResponse<Boolean>

    @Headers("Content-Type: application/json")
    @GET("ducduc/api/v1/recommend/is_valid_invite_code")
    suspend fun checkIfInviteCodeValid(@Query("invite_code") inviteCode: String): CommonResponse<Boolean>

    /**
     * Unlike most endpoints here, this one sets no explicit Content-Type header, so the body's
     * content type comes from the converter.
     */
    @POST("ducduc/api/v1/user/input_invite_code")
    suspend fun getInviteCodeResult(@Body request: InviteCodeResultRequest): CommonResponse<InviteCodeResultResponse>

    @Headers("Content-Type: application/json")
    @POST("ducduc/api/v1/recommend/play")
    suspend fun sendPlayActivityInvitation(@Body request: SendPlayActivityInvitationRequest): CommonResponse<PlayActivityInvitation>

    @Headers("Content-Type: application/json")
    @POST("ducduc/api/v1/recommend/active")
    suspend fun activePlayActivityInvitation(@Body request: ActivePlayActivityInvitationRequest): CommonResponse<Boolean>

    /**
     * Like getInviteCodeResult, it has no Content-Type header and returns only a Boolean result.
     */
    @POST("ducduc/api/v1/recommend/group_photo")
    suspend fun groupPhoto(@Body request: GroupPhotoRequest): CommonResponse<Boolean>
}
