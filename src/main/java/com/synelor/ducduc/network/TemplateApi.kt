/*
 * Declares the Retrofit HTTP endpoints for templates and image generation jobs. They cover reading
 * template metadata, reporting and checking an online generation task, posting template artwork,
 * and starting generation jobs. Each method is a suspend function, so a caller invokes it from a
 * coroutine and gets the decoded body wrapped in CommonResponse. Paths are relative, so they
 * resolve against the base URL of whichever Retrofit instance builds the interface. The interface
 * holds no state and enforces no call order, so each method is a separate request.
 */
package com.synelor.ducduc.network

import com.synelor.ducduc.domain.CommonResponse
import com.synelor.ducduc.network.request.FusionGenerateRequest
import com.synelor.ducduc.network.request.FusionGenerateWithFormRequest
import com.synelor.ducduc.network.request.GenerateTaskResponse
import com.synelor.ducduc.network.request.OnlineMagicGenerateTaskRequest
import com.synelor.ducduc.network.request.PostsWithTemplateRequest
import com.synelor.ducduc.network.request.RemixNoTemplateAiMagicRequest
import com.synelor.ducduc.network.request.RemixWithTemplateAiMagicRequest
import com.synelor.ducduc.network.request.SetTemplateTaskCheckedRequest
import com.synelor.ducduc.network.response.GenerateTaskStatus
import com.synelor.ducduc.network.response.TaggedTemplateResponse
import com.synelor.ducduc.network.response.TemplateData
import com.synelor.ducduc.network.response.TemplateInfo

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * The four create methods all return GenerateTaskResponse and differ only in path and request
 * type: original or remix, each with template or freestyle. Every method here sends a static
 * Content-Type header, GET calls included.
 */
interface TemplateApi {
    /**
     * The id goes out as a URL-encoded query value, so id "42" requests
     * ducduc/api/v1/update/conjure/template?id=42.
     */
    @Headers("Content-Type: application/json")
    @GET("ducduc/api/v1/update/conjure/template")
    suspend fun getTemplateInfo(
        @Query("id") id: String
    ): CommonResponse<TemplateInfo>

    /**
     * Both parameters are non-null, so both keys are always sent; stage "a" with version 3 becomes
     * ?stage=a&version=3, with the Int written by its toString form.
     */
    @Headers("Content-Type: application/json")
    @GET("ducduc/api/v1/update/conjure/tagged_templates")
    suspend fun getTaggedTemplates(
        @Query("stage") stage: String,
        @Query("version") version: Int
    ): CommonResponse<TaggedTemplateResponse>

    /**
     * Filters only by stage, with no version key unlike the tagged call above, and decodes a plain
     * list of TemplateInfo.
     */
    @Headers("Content-Type: application/json")
    @GET("ducduc/api/v1/update/conjure/templates")
    suspend fun getTemplates(
        @Query("stage") stage: String
    ): CommonResponse<List<TemplateInfo>>

    /**
     * 上报在线生成任务
     * @param request
     */
    @Headers("Content-Type: application/json")
    @POST("ducduc/api/v1/update/online")
    suspend fun onlineMagicGenerateTask(
        @Body request: OnlineMagicGenerateTaskRequest,
    ): CommonResponse<Boolean>

    /**
     * 查看生成任务状态
     */
    @Headers("Content-Type: application/json")
    @GET("ducduc/api/v1/update/check")
    suspend fun checkGenerateTaskStatus(
    ): CommonResponse<GenerateTaskStatus>

    /**
     * 设置生成任务状态为已查看
     * @param request
     */
    @Headers("Content-Type: application/json")
    @POST("ducduc/api/v1/update/checked")
    suspend fun setGenerateTaskStatusChecked(
        @Body request: SetTemplateTaskCheckedRequest,
    ): CommonResponse<Boolean>


    /**
     * 模板投稿
     * @param request
     */
    @Headers("Content-Type: application/json")
    @POST("ducduc/api/v1/update/conjure")
    suspend fun publishTemplateArtwork(@Body request: PostsWithTemplateRequest) : CommonResponse<Any>

    /**
     * 使用模板生成图片任务
     * @param request
     */
    @Headers("Content-Type: application/json")
    @POST("ducduc/api/v1/rabbit/generate/original-with-template")
    suspend fun createWithTemplate(
        @Body request: FusionGenerateWithFormRequest,
    ): CommonResponse<GenerateTaskResponse>

    /**
     * 不使用模板生成图片任务
     * @param request
     */
    @Headers("Content-Type: application/json")
    @POST("ducduc/api/v1/rabbit/generate/original-with-freestyle")
    suspend fun createWithNotTemplate(
        @Body request: FusionGenerateRequest,
    ): CommonResponse<GenerateTaskResponse>

    /**
     * 使用模板生成二创图片任务
     * @param request
     */
    @Headers("Content-Type: application/json")
    @POST("ducduc/api/v1/rabbit/generate/remix-with-template")
    suspend fun createSecondCreationWithTemplate(
        @Body request: RemixWithTemplateAiMagicRequest,
    ): CommonResponse<GenerateTaskResponse>

    /**
     * 不使用模板生成二创图片任务
     * @param request
     */
    @Headers("Content-Type: application/json")
    @POST("ducduc/api/v1/rabbit/generate/remix-with-freestyle")
    suspend fun createSecondCreationWithNoTemplate(
        @Body request: RemixNoTemplateAiMagicRequest,
    ): CommonResponse<GenerateTaskResponse>

    /**
     * This is the only template endpoint under the rabbit path. Annotation order has no effect on
     * the request, and version is always sent as a query key.
     */
    @GET("ducduc/api/v1/rabbit/template/all")
    @Headers("Content-Type: application/json")
    suspend fun getTemplatesAll(
        @Query("version") version: Int,
    ): CommonResponse<TemplateData>
}
