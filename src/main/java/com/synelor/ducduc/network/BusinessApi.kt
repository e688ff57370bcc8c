/*
 * Has a single Retrofit endpoint that returns the user's recently viewed resources of a given
 * type; its leading-slash path replaces any path in the base URL.
 */
package com.synelor.ducduc.network

import com.synelor.ducduc.domain.CommonResponse
import com.synelor.ducduc.network.response.RecentResourcesResponse
import retrofit2.http.GET
import retrofit2.http.Query

interface BusinessApi {

    /**
     *  获取用户最近浏览资源
     */
    @GET("/business/api/v1/user-end/resource/recent/ducduc")
    suspend fun getRecentResources(@Query(value = "resourceType") type: String): CommonResponse<List<RecentResourcesResponse>>

}
