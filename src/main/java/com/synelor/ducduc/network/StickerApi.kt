package com.synelor.ducduc.network

import com.synelor.ducduc.config.EnvironmentConfig
import com.synelor.ducduc.network.response.StickerCategory
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.Url

interface StickerApi {
    /**
     * The absolute URL (EnvironmentConfig.stickersUrl) replaces the Retrofit base URL. The reply is
     * a bare list, not wrapped in CommonResponse.
     */
    @GET
    @Headers("Content-Type: application/json")
    suspend fun getStickers(@Url url: String = EnvironmentConfig.stickersUrl): List<StickerCategory>
}
