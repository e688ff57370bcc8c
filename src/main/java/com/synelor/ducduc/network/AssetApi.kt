/*
 * Has a single Retrofit endpoint that posts an AssetPageRequest and returns one page of assets
 * inside CommonResponse.
 */
package com.synelor.ducduc.network

import com.synelor.ducduc.domain.CommonResponse
import com.synelor.ducduc.network.request.AssetPageRequest
import com.synelor.ducduc.network.response.AssetListResponse
import retrofit2.http.Body
import retrofit2.http.Headers
import retrofit2.http.POST

interface AssetApi {

    /**
     * 分页获取资产列表
     */
    @POST("ducduc/api/v1/rabbit/asset/page")
    @Headers("Content-Type: application/json")
    suspend fun getAssetList(@Body request: AssetPageRequest): CommonResponse<AssetListResponse>
}
