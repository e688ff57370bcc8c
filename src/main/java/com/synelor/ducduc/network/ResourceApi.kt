/*
 * Retrofit declaration that fetches an Sts object, wrapped in CommonResponse, with no parameters.
 */
package com.synelor.ducduc.network

import com.synelor.ducduc.domain.CommonResponse
import com.synelor.ducduc.network.model.Sts
import retrofit2.http.GET
import retrofit2.http.Headers

interface ResourceApi {
    @GET("business/api/v1/user-end/resource/sts/ducduc")
    @Headers("Content-Type: application/json")
    suspend fun sts(): CommonResponse<Sts>
}
