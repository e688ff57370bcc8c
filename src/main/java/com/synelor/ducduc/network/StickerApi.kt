package com.synelor.ducduc.network

import com.synelor.ducduc.network.response.StickerCategory
import retrofit2.http.GET
import retrofit2.http.Headers

interface StickerApi {
    /**
     * An absolute URL replaces the Retrofit base URL. The reply is a bare list, not wrapped in
     * CommonResponse.
     */
    @GET("https://storage.example/ducduc/assets/list/stickers.json")
    @Headers("Content-Type: application/json")
    suspend fun getStickers(): List<StickerCategory>
}
