/*
 * Retrofit endpoints for posts and comments: submitting, deleting, pulling a list, and liking.
 * Each sends a JSON body and returns a CommonResponse.
 */
package com.synelor.ducduc.network

import com.synelor.ducduc.domain.CommonResponse
import com.synelor.ducduc.network.model.CommentModel
import com.synelor.ducduc.network.request.CommentListRequest
import com.synelor.ducduc.network.request.DeleteCommentRequest
import com.synelor.ducduc.network.request.LikeCommentRequest
import com.synelor.ducduc.network.request.PushPostOrCommentRequest
import com.synelor.ducduc.network.response.CommentListResponse
import retrofit2.http.Body
import retrofit2.http.HTTP
import retrofit2.http.Headers
import retrofit2.http.POST

interface CommentsApi {

    @POST("ducduc/api/v1/rabbit/post/submit")
    @Headers("Content-Type: application/json")
    suspend fun commitComment(@Body request: PushPostOrCommentRequest): CommonResponse<CommentModel>

    @HTTP(method = "DELETE", path = "ducduc/api/v1/rabbit/post", hasBody = true)
    @Headers("Content-Type: application/json")
    suspend fun deleteComment(@Body request: DeleteCommentRequest): CommonResponse<Boolean>

    @POST("ducduc/api/v1/rabbit/post/pull")
    @Headers("Content-Type: application/json")
    suspend fun getComments(@Body request: CommentListRequest): CommonResponse<CommentListResponse>

    /**
     * Liking returns the updated CommentModel, and its path sits under update/comment rather than
     * rabbit/post.
     */
    @POST("ducduc/api/v1/update/comment/like")
    @Headers("Content-Type: application/json")
    suspend fun likeComment(@Body request: LikeCommentRequest): CommonResponse<CommentModel>
}
