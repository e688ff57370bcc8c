/*
 * Retrofit endpoints for user messages: pages of interaction and system messages, unread counts,
 * marking messages read, binding and unbinding a push device, and fetching a push message's
 * content. Paths that start with a slash replace the base URL's path, while the two device-binding
 * paths have none and resolve relative to it.
 */
package com.synelor.ducduc.network

import com.synelor.ducduc.domain.CommonResponse
import com.synelor.ducduc.network.request.DeviceRequest
import com.synelor.ducduc.network.request.MessagePageRequest
import com.synelor.ducduc.network.request.MessagesRequest
import com.synelor.ducduc.network.response.InteractMessageListResponse
import com.synelor.ducduc.network.response.PushMessageResponse
import com.synelor.ducduc.network.response.SystemMessageListResponse
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query

interface MessageApi {

    /**
     * 全部消息
     */
    @POST("/ducduc/api/v1/user/messages")
    suspend fun interactMessages(@Body request: MessagePageRequest): CommonResponse<InteractMessageListResponse>

    /**
     * 系统消息
     */
    @POST("/ducduc/api/v1/user/system-messages")
    suspend fun systemMessages(@Body request: MessagePageRequest): CommonResponse<SystemMessageListResponse>

    /**
     * Returns the unread counts as a map of string keys to integers, built from the catalogues
     * named in MessagesRequest.
     */
    @POST("/message/api/v1/user-end/unread_counts/ducduc")
    suspend fun unreadCounts(@Body request: MessagesRequest): CommonResponse<Map<String, Int>>

    /**
     * 根据id阅读系统消息
     */
    @PUT("/ducduc/api/v1/user/read-system-message")
    suspend fun readSystem(@Query("message_id") messageId: String): CommonResponse<Boolean>

    /**
     * readMessage and readMessageWithId share this PUT path; the second also puts message_id in
     * the query to target a single message.
     */
    @PUT("/message/api/v1/user-end/read-message/ducduc")
    suspend fun readMessage(@Query("catalogue") catalogue: String): CommonResponse<Boolean>

    @PUT("/message/api/v1/user-end/read-message/ducduc")
    suspend fun readMessageWithId(
        @Query("catalogue") catalogue: String,
        @Query("message_id") messageId: String
    ): CommonResponse<Boolean>

    /**
     * The device ID goes into the path, and DeviceRequest is sent as the body of the PUT.
     */
    @PUT("message/api/v1/user-end/device-binding/{deviceId}/ducduc")
    suspend fun bindDevice(
        @Path("deviceId") deviceId: String,
        @Body request: DeviceRequest
    ): CommonResponse<String>

    @DELETE("message/api/v1/user-end/device-binding/{deviceId}/ducduc")
    suspend fun deleteDevice(
        @Path("deviceId") deviceId: String
    ): CommonResponse<Boolean>

    /**
     * Looks up a push message's content by its context ID, passed as the id query parameter.
     */
    @GET("/ducduc/api/v1/rabbit/message/push_context")
    suspend fun getPushMessage(@Query("id") contextId: String): CommonResponse<PushMessageResponse>
}
