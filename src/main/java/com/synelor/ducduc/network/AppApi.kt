/*
 * Retrofit endpoints for app-level data: the current version for a device ID, all system dialog
 * settings for a version number, and a report that a dialog was displayed.
 */
package com.synelor.ducduc.network

import com.synelor.ducduc.domain.CommonResponse
import com.synelor.ducduc.network.model.BaseDialogControlData
import com.synelor.ducduc.network.model.DialogDisplayRequest
import com.synelor.ducduc.network.response.AppVersionResponse
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

interface AppApi {

    @GET("ducduc/api/v1/resource/current_version")
    suspend fun getVersion(@Query("device_id") deviceId: String): CommonResponse<AppVersionResponse>

    @GET("ducduc/api/v1/system_dialog/all")
    suspend fun getDialogControlInfo(@Query("version") version: Int): CommonResponse<List<BaseDialogControlData>>

    /**
     * Returns Unit, so the caller gets no parsed response body, only success or a thrown error.
     */
    @POST("ducduc/api/v1/system_dialog/display")
    suspend fun reportDialogDisplay(@Body request: DialogDisplayRequest)
}
