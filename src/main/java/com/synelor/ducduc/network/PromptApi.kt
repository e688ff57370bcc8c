/*
 * Retrofit declaration that fetches the whole list of PromptItem entries for one language, sent as
 * the language query parameter.
 */
package com.synelor.ducduc.network

import com.synelor.ducduc.domain.CommonResponse
import com.synelor.ducduc.domain.PromptItem
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.Query

interface PromptApi {
    @GET("ducduc/api/v1/resource/prompt/all")
    @Headers("Content-Type: application/json")
    suspend fun getPrompts(@Query("language") language: String): CommonResponse<List<PromptItem>>
}
