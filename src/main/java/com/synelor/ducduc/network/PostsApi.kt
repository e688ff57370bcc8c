/*
 * Retrofit declarations for posts: feeds and recommendations, creating and drafting, details,
 * liking, sharing, collecting, reporting, deleting, tags, topics and activity invitations and
 * notifications. Every method here is a suspend function, and every reply comes wrapped in
 * CommonResponse, whose type argument is the payload. Paths fall into two families,
 * ducduc/api/v1/update and ducduc/api/v1/rabbit/post, and some actions exist in both. Most calls
 * send a request object as a JSON body, while lookups and deletions by id pass the id as a query
 * parameter.
 */
package com.synelor.ducduc.network

import com.synelor.ducduc.domain.CommonResponse
import com.synelor.ducduc.network.model.PostModel
import com.synelor.ducduc.network.request.AcknowledgeActivityNotificationRequest
import com.synelor.ducduc.network.request.ActivityInvitationPlaygroundRequest
import com.synelor.ducduc.network.request.ActivityInvitationStageRequest
import com.synelor.ducduc.network.request.ClickPostRequest
import com.synelor.ducduc.network.request.DeletePostRequest
import com.synelor.ducduc.network.request.DraftListRequest
import com.synelor.ducduc.network.request.MyPostListRequest
import com.synelor.ducduc.network.request.OtherUserCommentListRequest
import com.synelor.ducduc.network.request.OtherUserPostListRequest
import com.synelor.ducduc.network.request.PostsCollectListRequest
import com.synelor.ducduc.network.request.PostsCollectRequest
import com.synelor.ducduc.network.request.PostsCreateDraftRequest
import com.synelor.ducduc.network.request.PostsCreateGenerateRequest
import com.synelor.ducduc.network.request.PostsCreateImageTextRequest
import com.synelor.ducduc.network.request.PostsCreatePaintRequest
import com.synelor.ducduc.network.request.PostsLikeRequest
import com.synelor.ducduc.network.request.PostsListRequest
import com.synelor.ducduc.network.request.PostsRecommendRequest
import com.synelor.ducduc.network.request.PostsRecommendRequestV2
import com.synelor.ducduc.network.request.PostsReportStrokeRequest
import com.synelor.ducduc.network.request.PostsTipOffRequest
import com.synelor.ducduc.network.request.PushPostOrCommentRequest
import com.synelor.ducduc.network.request.QueryFamilyPostsRequest
import com.synelor.ducduc.network.request.QueryPostsBatchRequest
import com.synelor.ducduc.network.request.SavePostRequest
import com.synelor.ducduc.network.request.SharePostRequest
import com.synelor.ducduc.network.request.TemplateElementAndPostRequest
import com.synelor.ducduc.network.response.ActivityInvitationPlaygroundsResponse
import com.synelor.ducduc.network.response.ActivityNotificationResponse
import com.synelor.ducduc.network.response.MyPostsListResponse
import com.synelor.ducduc.network.response.PlayActivityInvitationStagesResponse
import com.synelor.ducduc.network.response.PostsCollectListResponse
import com.synelor.ducduc.network.response.PostsListResponse
import com.synelor.ducduc.network.response.PostsRecommendResponse
import com.synelor.ducduc.network.response.QueryFamilyPostsResponse
import com.synelor.ducduc.network.response.StructTag
import com.synelor.ducduc.network.response.TemplateElementAndPostResponse
import com.synelor.ducduc.network.response.TopicInfo
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.HTTP
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Query

interface PostsApi {
    /**
     * Takes no input and returns the status as a bare Int inside CommonResponse. Nothing here
     * declares what the values mean, so callers must match the server's codes.
     */
    @GET("ducduc/api/v1/update/generating")
    @Headers("Content-Type: application/json")
    suspend fun getGeneratingStatus(): CommonResponse<Int>

    /**
     * Returns a plain list with no paging input. By contrast, getPostList and the recommend feeds
     * send a request body and receive a wrapper response.
     */
    @GET("ducduc/api/v1/update/recent_updates")
    @Headers("Content-Type: application/json")
    suspend fun getRecentPosts(): CommonResponse<List<PostModel>>

    /**
     * First of five recommend-style feeds. V2, V3, follow and newest all take
     * PostsRecommendRequestV2, and all five return PostsRecommendResponse, so the same response
     * handling fits every feed. V3, follow and newest begin with a slash. Retrofit resolves such
     * paths from the host root and drops any path segment in the base URL, whereas this path is
     * appended to the base URL.
     */
    @POST("ducduc/api/v1/recommend")
    @Headers("Content-Type: application/json")
    suspend fun getRecommendPosts(@Body request: PostsRecommendRequest): CommonResponse<PostsRecommendResponse>

    // 获取推荐帖子
    @POST("ducduc/api/v1/recommend/v2")
    @Headers("Content-Type: application/json")
    suspend fun getRecommendPostsV2(@Body request: PostsRecommendRequestV2): CommonResponse<PostsRecommendResponse>

    // 获取推荐帖子新的接口
    @POST("/ducduc/api/v1/rabbit/post/recommend")
    @Headers("Content-Type: application/json")
    suspend fun getRecommendPostsV3(@Body request: PostsRecommendRequestV2): CommonResponse<PostsRecommendResponse>


    // 获取关注内容
    @POST("/ducduc/api/v1/rabbit/post/follow")
    @Headers("Content-Type: application/json")
    suspend fun getFollowPosts(@Body request: PostsRecommendRequestV2): CommonResponse<PostsRecommendResponse>

    // 获取最新内容
    @POST("/ducduc/api/v1/rabbit/post/newest")
    @Headers("Content-Type: application/json")
    suspend fun getNewestPosts(@Body request: PostsRecommendRequestV2): CommonResponse<PostsRecommendResponse>



    // 提交贴子/评论
    @POST("ducduc/api/v1/rabbit/post/submit")
    @Headers("Content-Type: application/json")
    suspend fun pushPostOrComment(@Body request: PushPostOrCommentRequest): CommonResponse<PostModel>

    //翻页获取帖子列表
    @POST("ducduc/api/v1/update/page")
    @Headers("Content-Type: application/json")
    suspend fun getPostList(@Body request: PostsListRequest): CommonResponse<PostsListResponse>

    //  草稿列表
    @POST("ducduc/api/v1/update/draft_page")
    @Headers("Content-Type: application/json")
    suspend fun getDraftList(@Body request: DraftListRequest): CommonResponse<PostsListResponse>

    // 获取我的贴子
    @POST("ducduc/api/v1/rabbit/post/my-posts")
    @Headers("Content-Type: application/json")
    suspend fun getMyPost(@Body request: MyPostListRequest): CommonResponse<MyPostsListResponse>

    // 获取我的评论
    @POST("ducduc/api/v1/rabbit/post/my-comments")
    @Headers("Content-Type: application/json")
    suspend fun getMyComments(@Body request: MyPostListRequest): CommonResponse<MyPostsListResponse>

    // 获取他人的评论
    @POST("ducduc/api/v1/rabbit/post/comments-of-someone")
    @Headers("Content-Type: application/json")
    suspend fun getOtherUserComments(@Body request: OtherUserCommentListRequest): CommonResponse<MyPostsListResponse>

    // 获取他人的贴子
    @POST("ducduc/api/v1/rabbit/post/posts-of-someone")
    @Headers("Content-Type: application/json")
    suspend fun getOtherUserPost(@Body request: OtherUserPostListRequest): CommonResponse<MyPostsListResponse>

    // 获取我的收藏
    @POST("ducduc/api/v1/rabbit/post/collection")
    @Headers("Content-Type: application/json")
    suspend fun getNewCollectedPostList(@Body request: MyPostListRequest): CommonResponse<MyPostsListResponse>

    // 获取垂类列表
    @GET("ducduc/api/v1/tag/struct_list")
    @Headers("Content-Type: application/json")
    suspend fun getStructTagList(@Query("tag") tag: String): CommonResponse<List<StructTag>>

    // 获取标签列表
    @GET("ducduc/api/v1/tag/list")
    @Headers("Content-Type: application/json")
    suspend fun getTagList(@Query("tag") tag: String): CommonResponse<List<String>>

    /**
     * The Kotlin parameter is named id but goes out under the topic_id query key, so only the
     * annotation decides what the server sees. The getUpdate call below is the one method in this
     * interface without the Content-Type header. It sends no body, so it has nothing for that
     * header to describe.
     */
    @GET("ducduc/api/v1/update/topic")
    @Headers("Content-Type: application/json")
    suspend fun getTopic(@Query("topic_id") id: String): CommonResponse<TopicInfo>

    // 获取贴子详情
    @GET("ducduc/api/v1/update")
    suspend fun getUpdate(@Query("uid") uid: String): CommonResponse<PostModel>


    //贴子举报
    @POST("ducduc/api/v1/tip_off")
    @Headers("Content-Type: application/json")
    suspend fun tipOffPost(@Body request: PostsTipOffRequest): CommonResponse<Boolean>


    // 获取贴子详情
    @GET("ducduc/api/v1/rabbit/post")
    @Headers("Content-Type: application/json")
    suspend fun getPostDetail(@Query("uid") uid: String): CommonResponse<PostModel>

    // 批量获取贴子详情
    @POST("ducduc/api/v1/update/batch")
    @Headers("Content-Type: application/json")
    suspend fun queryPostsBatch(@Body request: QueryPostsBatchRequest): CommonResponse<List<PostModel>>

    // 生成内容
    @POST("ducduc/api/v1/update/generate")
    @Headers("Content-Type: application/json")
    suspend fun createGeneratePost(@Body request: PostsCreateGenerateRequest): CommonResponse<String>

    // 生成草稿
    @POST("ducduc/api/v1/update/draft")
    @Headers("Content-Type: application/json")
    suspend fun creatDraft(@Body request: PostsCreateDraftRequest): CommonResponse<String>

    // 创建图文
    @POST("ducduc/api/v1/update/image_text")
    @Headers("Content-Type: application/json")
    suspend fun createImageTextPost(@Body request: PostsCreateImageTextRequest): CommonResponse<String>

    // 创建画涂
    @POST("ducduc/api/v1/update/paint")
    @Headers("Content-Type: application/json")
    suspend fun createPaintPost(@Body request: PostsCreatePaintRequest): CommonResponse<String>

    //点赞
    @POST("ducduc/api/v1/rabbit/post/like")
    @Headers("Content-Type: application/json")
    suspend fun likePost(@Body request: PostsLikeRequest): CommonResponse<Map<String, Long>>


    // 分享贴子
    @POST("ducduc/api/v1/update/share")
    @Headers("Content-Type: application/json")
    suspend fun sharePost(@Body request: SharePostRequest): CommonResponse<Boolean>

    // 收藏贴子V1
    @POST("ducduc/api/v1/update/save")
    @Headers("Content-Type: application/json")
    suspend fun savePost(@Body request: SavePostRequest): CommonResponse<Boolean>

    // 收藏贴子V2
    @POST("ducduc/api/v1/rabbit/post/collect")
    @Headers("Content-Type: application/json")
    suspend fun collectPost(@Body request: PostsCollectRequest): CommonResponse<Boolean>

    // 上报笔顺
    @POST("ducduc/api/v1/update/stroke")
    @Headers("Content-Type: application/json")
    suspend fun reportPostStroke(@Body request: PostsReportStrokeRequest): CommonResponse<String>

    // 删除贴子
    @HTTP(method = "DELETE", path = "ducduc/api/v1/rabbit/post", hasBody = true)
    @Headers("Content-Type: application/json")
    suspend fun deletePostNew(@Body request: DeletePostRequest): CommonResponse<Boolean>

    // 点击贴子（用于统计）
    @POST("ducduc/api/v1/update/click")
    @Headers("Content-Type: application/json")
    suspend fun clickPost(@Body request: ClickPostRequest): CommonResponse<Boolean>

    // 删除草稿
    @DELETE("ducduc/api/v1/update")
    @Headers("Content-Type: application/json")
    suspend fun deleteDraft(@Query("uid") uid: String): CommonResponse<Boolean>

    // 获取活动通知
    @GET("ducduc/api/v1/update/notification")
    @Headers("Content-Type: application/json")
    suspend fun getActivityNotification(): CommonResponse<ActivityNotificationResponse>

    // 获取活动邀约-玩法
    @POST("ducduc/api/v1/update/playgrounds")
    @Headers("Content-Type: application/json")
    suspend fun getActivityInvitationPlaygrounds(@Body request: ActivityInvitationPlaygroundRequest): CommonResponse<ActivityInvitationPlaygroundsResponse>

    // 获取活动邀约-阶段
    @POST("ducduc/api/v1/update/stages")
    @Headers("Content-Type: application/json")
    suspend fun getActivityInvitationStages(@Body request: ActivityInvitationStageRequest): CommonResponse<PlayActivityInvitationStagesResponse>

    // 确认活动通知
    @POST("ducduc/api/v1/update/acknowledge")
    @Headers("Content-Type: application/json")
    suspend fun acknowledgeActivityNotification(@Body request: AcknowledgeActivityNotificationRequest): CommonResponse<Boolean>

    // 删除活动-玩法
    @DELETE("ducduc/api/v1/update/playground")
    @Headers("Content-Type: application/json")
    suspend fun deletePlayground(@Query("id") id: String): CommonResponse<Boolean>

    /**
     * Sends a GET with no arguments or body and gets a Boolean back, so nothing about a post
     * travels with it, unlike clickPost, which posts a ClickPostRequest.
     */
    @GET("ducduc/api/v1/callback/report/active")
    @Headers("Content-Type: application/json")
    suspend fun activeApp(): CommonResponse<Boolean>

    // 获取收藏列表
    @POST("ducduc/api/v1/update/collect/page")
    @Headers("Content-Type: application/json")
    suspend fun getCollectedPostList(@Body request: PostsCollectListRequest): CommonResponse<PostsCollectListResponse>

    // 获取模板中的元素和贴子
    @POST("ducduc/api/v1/rabbit/post/elements-in-template")
    @Headers("Content-Type: application/json")
    suspend fun getTemplateElementAndPosts(@Body request: TemplateElementAndPostRequest): CommonResponse<TemplateElementAndPostResponse>

    /**
     * Sits under the recommend path beside getRecommendPosts but has its own
     * QueryFamilyPostsRequest and QueryFamilyPostsResponse types. Its result is therefore a
     * different type from the PostsRecommendResponse of the feeds.
     */
    @POST("ducduc/api/v1/recommend/family")
    @Headers("Content-Type: application/json")
    suspend fun queryFamilyPosts(@Body request: QueryFamilyPostsRequest): CommonResponse<QueryFamilyPostsResponse>
}
