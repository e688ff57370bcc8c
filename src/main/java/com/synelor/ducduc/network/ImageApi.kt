/*
 * Retrofit endpoints for image inference: a base generation call and a refine call. Each posts a
 * JSON request model and receives its own response model inside CommonResponse, at a path relative
 * to the base URL.
 */
package com.synelor.ducduc.network

import com.synelor.ducduc.domain.CommonResponse
import com.synelor.ducduc.network.model.GenerateImageRequestModel
import com.synelor.ducduc.network.model.GenerateImageResponseModel
import com.synelor.ducduc.network.model.RefineImageRequest
import com.synelor.ducduc.network.model.RefineImageResponse
import retrofit2.http.Body
import retrofit2.http.Headers
import retrofit2.http.POST

interface ImageApi {

    /**
     * 图像生成接口
     */
    @POST("ducduc/api/v1/inference/base")
    @Headers("Content-Type: application/json")
    suspend fun generateImage(@Body request: GenerateImageRequestModel): CommonResponse<GenerateImageResponseModel>

    /**
     * 图像refine生成接口
     */
    @POST("ducduc/api/v1/inference/refine")
    @Headers("Content-Type: application/json")
    suspend fun refineImage(@Body request: RefineImageRequest): CommonResponse<RefineImageResponse>
}
