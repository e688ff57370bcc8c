/*
 * Retrofit declarations for keyword search, for the list of tabs and for the posts filed under one
 * tab. Each call returns its payload inside CommonResponse, and the tab calls hand back mutable
 * lists the caller may edit in place.
 */
package com.synelor.ducduc.network

import com.synelor.ducduc.domain.CommonResponse
import com.synelor.ducduc.network.model.PostModel
import com.synelor.ducduc.network.request.GetTabPostsRequest
import com.synelor.ducduc.network.request.SearchRequest
import com.synelor.ducduc.network.response.SearchResponse
import com.synelor.ducduc.network.response.TabItem
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Query

interface SearchApi {

    @POST("ducduc/api/v1/search")
    @Headers("Content-Type: application/json")
    suspend fun search(@Body request: SearchRequest): CommonResponse<SearchResponse>

    //获取标签下的作品
    @POST("ducduc/api/v1/search/tab")
    @Headers("Content-Type: application/json")
    suspend fun getTabPosts(@Body request: GetTabPostsRequest): CommonResponse<MutableList<PostModel>>

    /**
     * getTabs and getRecommendTabs share this path. getTabs sends no version query at all, leaving
     * the choice to the server, while getRecommendTabs requires the caller to pass one.
     */
    @GET("ducduc/api/v1/rabbit/post/tabs")
    @Headers("Content-Type: application/json")
    suspend fun getTabs(): CommonResponse<MutableList<TabItem>>

    @GET("ducduc/api/v1/rabbit/post/tabs")
    @Headers("Content-Type: application/json")
    suspend fun getRecommendTabs(@Query("version") version: Int): CommonResponse<MutableList<TabItem>>
}
