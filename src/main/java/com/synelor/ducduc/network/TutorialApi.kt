/*
 * Declares two Retrofit GET endpoints for tutorial data that take no parameters, differ only in
 * path, and both decode into CommonResponse<TutorialResponse>.
 */
package com.synelor.ducduc.network

import com.synelor.ducduc.domain.CommonResponse
import com.synelor.ducduc.network.response.TutorialResponse

import retrofit2.http.GET
import retrofit2.http.Headers

interface TutorialApi {
    /**
     * 获取教程
     */
    @Headers("Content-Type: application/json")
    @GET("ducduc/api/v1/resource/tutorial")
    suspend fun getTutorials(
    ): CommonResponse<TutorialResponse>

    /**
     * 获取教程（v2）
     */
    @Headers("Content-Type: application/json")
    @GET("ducduc/api/v1/resource/tutorial_v2")
    suspend fun getTutorialsV2(
    ): CommonResponse<TutorialResponse>
}
