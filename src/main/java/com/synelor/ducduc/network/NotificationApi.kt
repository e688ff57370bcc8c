/*
 * Retrofit declarations to read and replace one device's notification settings. Both calls use the
 * same deviceId path: GET returns the stored NotificationModel, and PUT sends a whole
 * NotificationModel and gets a Boolean back.
 */
package com.synelor.ducduc.network

import com.synelor.ducduc.domain.CommonResponse
import com.synelor.ducduc.network.model.NotificationModel
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.PUT
import retrofit2.http.Path

interface NotificationApi {
    @GET("message/api/v1/user-end/device/config/{deviceId}/ducduc")
    @Headers("Content-Type: application/json")
    suspend fun get(@Path("deviceId") deviceId: String): CommonResponse<NotificationModel>

    @PUT("message/api/v1/user-end/device/config/{deviceId}/ducduc")
    @Headers("Content-Type: application/json")
    suspend fun put(
        @Path("deviceId") deviceId: String,
        @Body request: NotificationModel
    ): CommonResponse<Boolean>

}
