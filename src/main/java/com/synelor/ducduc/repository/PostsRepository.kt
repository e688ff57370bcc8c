/*
 * Wraps remote calls for posts, comments, drafts, collections, activity invitations, templates and
 * AI generation jobs in suspend functions that return plain values instead of response envelopes.
 * Apart from getGeneratingStatus, each method sends one request through postsApi, commentsApi,
 * templateApi or businessApi and checks the envelope's numeric code. It returns the payload, a
 * value derived from it, or true only on 200. Every other outcome, including a thrown exception,
 * collapses to null or false after Timber logs the throwable. Many methods also redirect to
 * PHONE_LOGIN on 401 or show a toast on 451 and other codes, so callers get UI feedback without
 * reading codes themselves.
 */
package com.synelor.ducduc.repository

import android.util.Log

import com.synelor.ducduc.R
import com.synelor.ducduc.database.AppDatabase
import com.synelor.ducduc.network.BusinessApi
import com.synelor.ducduc.network.CommentsApi
import com.synelor.ducduc.network.Navigator
import com.synelor.ducduc.network.PostsApi
import com.synelor.ducduc.network.TemplateApi
import com.synelor.ducduc.network.model.CommentModel
import com.synelor.ducduc.network.model.PostModel
import com.synelor.ducduc.network.request.AcknowledgeActivityNotificationRequest
import com.synelor.ducduc.network.request.ActivityInvitationPlaygroundRequest
import com.synelor.ducduc.network.request.ActivityInvitationStageRequest
import com.synelor.ducduc.network.request.ClickPostRequest
import com.synelor.ducduc.network.request.CommentListRequest
import com.synelor.ducduc.network.request.DeleteCommentRequest
import com.synelor.ducduc.network.request.DeletePostRequest
import com.synelor.ducduc.network.request.DraftListRequest
import com.synelor.ducduc.network.request.FusionGenerateRequest
import com.synelor.ducduc.network.request.FusionGenerateWithFormRequest
import com.synelor.ducduc.network.request.GenerateTaskResponse
import com.synelor.ducduc.network.request.LikeCommentRequest
import com.synelor.ducduc.network.request.MyPostListRequest
import com.synelor.ducduc.network.request.OnlineMagicGenerateTaskRequest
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
import com.synelor.ducduc.network.request.PostsWithTemplateRequest
import com.synelor.ducduc.network.request.PushPostOrCommentRequest
import com.synelor.ducduc.network.request.QueryFamilyPostsRequest
import com.synelor.ducduc.network.request.QueryPostsBatchRequest
import com.synelor.ducduc.network.request.RemixNoTemplateAiMagicRequest
import com.synelor.ducduc.network.request.RemixWithTemplateAiMagicRequest
import com.synelor.ducduc.network.request.SavePostRequest
import com.synelor.ducduc.network.request.SetTemplateTaskCheckedRequest
import com.synelor.ducduc.network.request.SharePostRequest
import com.synelor.ducduc.network.request.TemplateElementAndPostRequest
import com.synelor.ducduc.network.response.ActivityInvitationPlaygroundsResponse
import com.synelor.ducduc.network.response.ActivityNotificationResponse
import com.synelor.ducduc.network.response.CommentListResponse
import com.synelor.ducduc.network.response.GenerateTaskStatus
import com.synelor.ducduc.network.response.MyPostsListResponse
import com.synelor.ducduc.network.response.PlayActivityInvitationStagesResponse
import com.synelor.ducduc.network.response.PostsCollectListResponse
import com.synelor.ducduc.network.response.PostsListResponse
import com.synelor.ducduc.network.response.PostsRecommendResponse
import com.synelor.ducduc.network.response.QueryFamilyPostsResponse
import com.synelor.ducduc.network.response.RecentResourcesResponse
import com.synelor.ducduc.network.response.StructTag
import com.synelor.ducduc.network.response.TaggedTemplateInfo
import com.synelor.ducduc.network.response.TemplateElementAndPostResponse
import com.synelor.ducduc.network.response.TemplateInfo
import com.synelor.ducduc.network.response.TemplateTypeData
import com.synelor.ducduc.network.response.TopicInfo
import com.synelor.ducduc.ui.Toaster
import com.synelor.ducduc.utils.GlobalHolder

import javax.inject.Inject

import timber.log.Timber

class PostsRepository @Inject constructor(
    private val postsApi: PostsApi,
    private val commentsApi: CommentsApi,
    private val appDatabase: AppDatabase,
    private val navigator: Navigator,
    private val toaster: Toaster,
    private val templateApi: TemplateApi,
    private val businessApi: BusinessApi
) {

    /**
     * Although it fetches comments, it takes a MyPostListRequest and returns a MyPostsListResponse
     * page from postsApi. From the return value alone a caller cannot tell an expired session, a
     * server error and a network failure apart, because all three give null.
     */
    suspend fun getMyComments(request: MyPostListRequest): MyPostsListResponse? {
        try {
            val response = postsApi.getMyComments(request)
            // A 200 whose data field is null still returns null, so callers must treat null as "no
            // page" rather than strictly as "request failed".
            if (response.code == 200) {
                return response.data
            } else if (response.code == 401) {
                // The redirect runs as a side effect inside the caller's coroutine. No withContext
                // switch is made, so the caller's dispatcher decides which thread calls navigate.
                navigator.navigate("PHONE_LOGIN")
            }

            return null
        } catch (error: Exception) {
            // Timber.w records the throwable at warning level and does not rethrow it. IO
            // failures, parse errors and HTTP-layer exceptions therefore all end as null here
            // instead of reaching the caller.
            Timber.w(error)
            return null
        }
    }

    /**
     * Same envelope handling as getMyComments, but the comments of another user are selected by
     * OtherUserCommentListRequest. The result uses the same MyPostsListResponse shape.
     */
    suspend fun getOtherUserComments(request: OtherUserCommentListRequest): MyPostsListResponse? {
        try {
            val response = postsApi.getOtherUserComments(request)
            if (response.code == 200) {
                return response.data
            } else if (response.code == 401) {
                navigator.navigate("PHONE_LOGIN")
            }

            return null
        } catch (error: Exception) {
            Timber.w(error)
            return null
        }
    }

    /**
     * Fetches another user's posts with the same MyPostsListResponse page type as the comment
     * lists. 200 returns data, 401 redirects to login, and anything else gives null.
     */
    suspend fun getOtherUserPost(request: OtherUserPostListRequest): MyPostsListResponse? {
        try {
            val response = postsApi.getOtherUserPost(request)
            if (response.code == 200) {
                return response.data
            } else if (response.code == 401) {
                navigator.navigate("PHONE_LOGIN")
            }

            return null
        } catch (error: Exception) {
            Timber.w(error)
            return null
        }
    }

    /**
     * Unlike the list fetches, this has no 401 branch. An expired session yields a silent null
     * with no redirect, the same as a missing post or a network error.
     */
    suspend fun getPostDetail(postId: String): PostModel? {
        try {
            val response = postsApi.getPostDetail(postId)
            if (response.code == 200) {
                return response.data
            }

            return null
        } catch (error: Exception) {
            Timber.w(error)
            return null
        }
    }

    /**
     * The user's own posts come from postsApi.getMyPost. Only a 200 yields the page, and a 401
     * also sends the user to PHONE_LOGIN before returning null.
     */
    suspend fun getMyPostsList(request: MyPostListRequest): MyPostsListResponse? {
        try {
            val response = postsApi.getMyPost(request)
            if (response.code == 200) {
                return response.data
            } else if (response.code == 401) {
                navigator.navigate("PHONE_LOGIN")
            }

            return null
        } catch (error: Exception) {
            Timber.w(error)
            return null
        }
    }

    /**
     * Generic post list keyed by PostsListRequest. Its PostsListResponse type differs from the
     * MyPostsListResponse used by the per-user lists.
     */
    suspend fun getPostsList(request: PostsListRequest): PostsListResponse? {
        try {
            val response = postsApi.getPostList(request)
            if (response.code == 200) {
                return response.data
            } else if (response.code == 401) {
                navigator.navigate("PHONE_LOGIN")
            }

            return null
        } catch (error: Exception) {
            Timber.w(error)
            return null
        }
    }

    /**
     * Returns the combined template-element and post payload for the request. It follows the same
     * 200 / 401 / otherwise-null pattern as the other list reads.
     */
    suspend fun getTemplateElementAndPosts(request: TemplateElementAndPostRequest): TemplateElementAndPostResponse? {
        try {
            val response = postsApi.getTemplateElementAndPosts(request)
            if (response.code == 200) {
                return response.data
            } else if (response.code == 401) {
                navigator.navigate("PHONE_LOGIN")
            }

            return null
        } catch (error: Exception) {
            Timber.w(error)
            return null
        }
    }

    /**
     * The recommended feed has no 401 redirect. Any non-200 code, including an auth failure,
     * returns null quietly.
     */
    suspend fun getRecommendPostsList(request: PostsRecommendRequest): PostsRecommendResponse? {
        try {
            val response = postsApi.getRecommendPosts(request)
            if (response.code == 200) {
                return response.data
            }

            return null
        } catch (error: Exception) {
            Timber.w(error)
            return null
        }
    }

    /**
     * Returns the data map of String keys to Long values exactly as the server sends it. This
     * method does not interpret the keys.
     */
    suspend fun likePost(request: PostsLikeRequest): Map<String, Long>? {
        try {
            val response = postsApi.likePost(request)
            if (response.code == 200) {
                return response.data
            } else if (response.code == 401) {
                navigator.navigate("PHONE_LOGIN")
            }

            return null
        } catch (error: Exception) {
            Timber.w(error)
            return null
        }
    }

    /**
     * Sends the same request to the same endpoint as likePost, but returns the envelope's success
     * field instead of data. On a 200 the result is whatever success holds, and on 401 or any
     * other code it is null.
     */
    suspend fun likePostV2(request: PostsLikeRequest): Boolean? {
        try {
            val response = postsApi.likePost(request)
            if (response.code == 200) {
                return response.success
            } else if (response.code == 401) {
                navigator.navigate("PHONE_LOGIN")
            }

            return null
        } catch (error: Exception) {
            Timber.w(error)
            return null
        }
    }

    /**
     * Returns true on 200 and null on every failure; it never returns false. A caller testing for
     * false will therefore never match, and should test for true or null instead.
     */
    suspend fun collectPost(request: PostsCollectRequest): Boolean? {
        try {
            val response = postsApi.collectPost(request)
            if (response.code == 200) {
                return true
            } else if (response.code == 401) {
                navigator.navigate("PHONE_LOGIN")
            }

            return null
        } catch (error: Exception) {
            Timber.w(error)
            return null
        }
    }

    /**
     * Reads through commentsApi rather than postsApi. The 200 and 401 handling is the same as for
     * the post lists.
     */
    suspend fun getComments(request: CommentListRequest): CommentListResponse? {
        try {
            val response = commentsApi.getComments(request)
            if (response.code == 200) {
                return response.data
            } else if (response.code == 401) {
                navigator.navigate("PHONE_LOGIN")
            }

            return null
        } catch (error: Exception) {
            Timber.w(error)
            return null
        }
    }

    /**
     * Posts a comment with the same PushPostOrCommentRequest type that pushPostOrComment sends to
     * postsApi, but through commentsApi. The server's CommentModel is returned on 200.
     */
    suspend fun commitComment(request: PushPostOrCommentRequest): CommentModel? {
        try {
            val response = commentsApi.commitComment(request)
            when (response.code) {
                200 -> {
                    return response.data
                }

                401 -> {
                    navigator.navigate("PHONE_LOGIN")
                }

                // A 451 shows the sensitive-content toast. Codes outside 200, 401 and 451 match no
                // branch, so they fall through to null with no toast or redirect.
                451 -> {
                    toaster.toast(R.string.upload_content_may_involve_privacy_or_sensitive_info)
                }
            }

            return null
        } catch (error: Exception) {
            Timber.w(error)
            return null
        }
    }

    /**
     * On 200 it returns the CommentModel from the response rather than a flag. Callers can
     * therefore replace their local copy with whatever the server sends back.
     */
    suspend fun likeComment(request: LikeCommentRequest): CommentModel? {
        try {
            val response = commentsApi.likeComment(request)
            if (response.code == 200) {
                return response.data
            } else if (response.code == 401) {
                navigator.navigate("PHONE_LOGIN")
            }

            return null
        } catch (error: Exception) {
            Timber.w(error)
            return null
        }
    }

    /**
     * The bare id is wrapped into a DeleteCommentRequest body. The result is a non-null Boolean,
     * and neither a 401 nor any other failure triggers navigation.
     */
    suspend fun deleteComment(commentId: String): Boolean {
        try {
            val request = DeleteCommentRequest(commentId)
            val response = commentsApi.deleteComment(request)
            if (response.code == 200) {
                return true
            }

            return false
        } catch (error: Exception) {
            Timber.w(error)
            return false
        }
    }

    /**
     * Passes the tag string straight to postsApi.getTagList and returns the list of strings on
     * 200. An empty list from the server is returned as-is, which is not the same as the null
     * given on failure.
     */
    suspend fun getTagList(tag: String): List<String>? {
        try {
            val response = postsApi.getTagList(tag)
            if (response.code == 200) {
                return response.data
            }

            return null
        } catch (error: Exception) {
            Timber.w(error)
            return null
        }
    }

    /**
     * Passes the uid directly as the deleteDraft argument, with no request object. It returns true
     * only on 200 and false on any other code or exception.
     */
    suspend fun deleteDraft(uid: String): Boolean {
        try {
            val response = postsApi.deleteDraft(uid)
            if (response.code == 200) {
                return true
            }

            return false
        } catch (error: Exception) {
            Timber.w(error)
            return false
        }
    }

    /**
     * Unlike deleteDraft, the uid travels inside a DeletePostRequest to postsApi.deletePostNew.
     * The result is still just true on 200 and false otherwise.
     */
    suspend fun deletePostNew(uid: String): Boolean {
        try {
            val request = DeletePostRequest(uid)
            val response = postsApi.deletePostNew(request)
            if (response.code == 200) {
                return true
            }

            return false
        } catch (error: Exception) {
            Timber.w(error)
            return false
        }
    }

    /**
     * Issues the same postsApi.deleteDraft call as deleteDraft with the same uid, so the two
     * methods behave identically. Only deletePostNew reaches postsApi.deletePostNew.
     */
    suspend fun deletePost(uid: String): Boolean {
        try {
            val response = postsApi.deleteDraft(uid)
            if (response.code == 200) {
                return true
            }

            return false
        } catch (error: Exception) {
            Timber.w(error)
            return false
        }
    }

    /**
     * Reuses the collectPost endpoint with a request built from the uid, the interface version and
     * a literal true third argument. Unlike collectPost, it returns false rather than null on
     * failure and does not redirect on 401.
     */
    suspend fun deleteCollect(uid: String): Boolean {
        try {
            // GlobalHolder.interfaceVersion is read at call time. A change to it therefore affects
            // the next request without touching this repository.
            val interfaceVersion = GlobalHolder.interfaceVersion
            val request = PostsCollectRequest(uid, interfaceVersion, true)
            val response = postsApi.collectPost(request)
            if (response.code == 200) {
                return true
            }

            return false
        } catch (error: Exception) {
            Timber.w(error)
            return false
        }
    }

    /**
     * Drafts come back as a PostsListResponse, the same type as getPostsList, and not the
     * MyPostsListResponse used by the per-user lists.
     */
    suspend fun getDraftsList(request: DraftListRequest): PostsListResponse? {
        try {
            val response = postsApi.getDraftList(request)
            if (response.code == 200) {
                return response.data
            } else if (response.code == 401) {
                navigator.navigate("PHONE_LOGIN")
            }

            return null
        } catch (error: Exception) {
            Timber.w(error)
            return null
        }
    }

    /**
     * The two getCollectList overloads are chosen by argument type at compile time. A
     * MyPostListRequest goes to getNewCollectedPostList and returns MyPostsListResponse.
     */
    suspend fun getCollectList(request: MyPostListRequest): MyPostsListResponse? {
        try {
            val response = postsApi.getNewCollectedPostList(request)
            if (response.code == 200) {
                return response.data
            } else if (response.code == 401) {
                navigator.navigate("PHONE_LOGIN")
            }

            return null
        } catch (error: Exception) {
            Timber.w(error)
            return null
        }
    }

    /**
     * A PostsCollectListRequest reaches getCollectedPostList and returns PostsCollectListResponse.
     * Changing a caller's request type silently switches both the endpoint and the result shape.
     */
    suspend fun getCollectList(request: PostsCollectListRequest): PostsCollectListResponse? {
        try {
            val response = postsApi.getCollectedPostList(request)
            if (response.code == 200) {
                return response.data
            } else if (response.code == 401) {
                navigator.navigate("PHONE_LOGIN")
            }

            return null
        } catch (error: Exception) {
            Timber.w(error)
            return null
        }
    }

    /**
     * The activity invitation reads have no 401 branch. A failed or unauthorised call returns null
     * without any redirect or toast.
     */
    suspend fun getActivityInvitationStages(request: ActivityInvitationStageRequest): PlayActivityInvitationStagesResponse? {
        try {
            val response = postsApi.getActivityInvitationStages(request)
            if (response.code == 200) {
                return response.data
            }

            return null
        } catch (error: Exception) {
            Timber.w(error)
            return null
        }
    }

    /**
     * Playgrounds for an activity invitation follow the same pattern as
     * getActivityInvitationStages: data on 200, null otherwise.
     */
    suspend fun getActivityInvitationPlaygrounds(request: ActivityInvitationPlaygroundRequest): ActivityInvitationPlaygroundsResponse? {
        try {
            val response = postsApi.getActivityInvitationPlaygrounds(request)
            if (response.code == 200) {
                return response.data
            }

            return null
        } catch (error: Exception) {
            Timber.w(error)
            return null
        }
    }

    /**
     * Takes no arguments, so which notification is returned depends entirely on the server side of
     * postsApi.getActivityNotification.
     */
    suspend fun getActivityNotification(): ActivityNotificationResponse? {
        try {
            val response = postsApi.getActivityNotification()
            if (response.code == 200) {
                return response.data
            }

            return null
        } catch (error: Exception) {
            Timber.w(error)
            return null
        }
    }

    /**
     * The id string goes directly to deletePlayground. The result is true on 200 and false for any
     * other code or exception.
     */
    suspend fun deletePlayground(id: String): Boolean {
        try {
            val response = postsApi.deletePlayground(id)
            if (response.code == 200) {
                return true
            }

            return false
        } catch (error: Exception) {
            Timber.w(error)
            return false
        }
    }

    /**
     * Reports the acknowledgement and returns true only on 200. A caller that needs the
     * notification to stop appearing must check for false and retry or keep local state.
     */
    suspend fun acknowledgeActivityNotification(request: AcknowledgeActivityNotificationRequest): Boolean {
        try {
            val response = postsApi.acknowledgeActivityNotification(request)
            if (response.code == 200) {
                return true
            }

            return false
        } catch (error: Exception) {
            Timber.w(error)
            return false
        }
    }

    /**
     * Returns the string payload of a 200 response. It redirects on 401 and gives null otherwise.
     */
    suspend fun reportStroke(request: PostsReportStrokeRequest): String? {
        try {
            val response = postsApi.reportPostStroke(request)
            if (response.code == 200) {
                return response.data
            } else if (response.code == 401) {
                navigator.navigate("PHONE_LOGIN")
            }

            return null
        } catch (error: Exception) {
            Timber.w(error)
            return null
        }
    }

    /**
     * Calls postsApi.creatDraft and returns its string data on 200. A 200 without data still gives
     * null, which is indistinguishable from a failure.
     */
    suspend fun createDraft(request: PostsCreateDraftRequest): String? {
        try {
            val response = postsApi.creatDraft(request)
            if (response.code == 200) {
                return response.data
            } else if (response.code == 401) {
                navigator.navigate("PHONE_LOGIN")
            }

            return null
        } catch (error: Exception) {
            Timber.w(error)
            return null
        }
    }

    /**
     * Every non-200 code reaches the user through a toast or a redirect. This is stricter than
     * commitComment, where unknown codes stay silent.
     */
    suspend fun pushPostOrComment(request: PushPostOrCommentRequest): PostModel? {
        try {
            val response = postsApi.pushPostOrComment(request)
            when (response.code) {
                200 -> {
                    return response.data
                }

                // On 401 the redirect is started first and the publish-failure toast follows it,
                // so the user sees the failure message while the login screen opens.
                401 -> {
                    navigator.navigate("PHONE_LOGIN")
                    toaster.toast(R.string.publish_failure)
                }

                451 -> {
                    toaster.toast(R.string.upload_content_may_involve_privacy_or_sensitive_info)
                }

                else -> {
                    // Any code other than 200, 401 and 451 lands here. For example, a 500 shows
                    // publish_failure and the method returns null.
                    toaster.toast(R.string.publish_failure)
                }
            }

            return null
        } catch (error: Exception) {
            Timber.w(error)
            return null
        }
    }

    /**
     * Returns the string data on 200. On 401 it redirects, and on 451 it shows the
     * sensitive-content toast. Any other code gives null with no user feedback.
     */
    suspend fun createGeneratePost(request: PostsCreateGenerateRequest): String? {
        try {
            val response = postsApi.createGeneratePost(request)
            if (response.code == 200) {
                return response.data
            } else if (response.code == 401) {
                navigator.navigate("PHONE_LOGIN")
            } else if (response.code == 451) {
                toaster.toast(R.string.upload_content_may_involve_privacy_or_sensitive_info)
            }

            return null
        } catch (error: Exception) {
            Timber.w(error)
            return null
        }
    }

    /**
     * Same code handling as createGeneratePost, applied to PostsCreateImageTextRequest and
     * postsApi.createImageTextPost.
     */
    suspend fun createImageTextPost(request: PostsCreateImageTextRequest): String? {
        try {
            val response = postsApi.createImageTextPost(request)
            if (response.code == 200) {
                return response.data
            } else if (response.code == 401) {
                navigator.navigate("PHONE_LOGIN")
            } else if (response.code == 451) {
                toaster.toast(R.string.upload_content_may_involve_privacy_or_sensitive_info)
            }

            return null
        } catch (error: Exception) {
            Timber.w(error)
            return null
        }
    }

    /**
     * Same code handling as createGeneratePost, applied to PostsCreatePaintRequest and
     * postsApi.createPaintPost.
     */
    suspend fun createPaintPost(request: PostsCreatePaintRequest): String? {
        try {
            val response = postsApi.createPaintPost(request)
            if (response.code == 200) {
                return response.data
            } else if (response.code == 401) {
                navigator.navigate("PHONE_LOGIN")
            } else if (response.code == 451) {
                toaster.toast(R.string.upload_content_may_involve_privacy_or_sensitive_info)
            }

            return null
        } catch (error: Exception) {
            Timber.w(error)
            return null
        }
    }

    /**
     * Returns true on 200 and null otherwise, never false. A 451 on the report itself still shows
     * the sensitive-content toast.
     */
    suspend fun tipOffPost(request: PostsTipOffRequest): Boolean? {
        try {
            val response = postsApi.tipOffPost(request)
            if (response.code == 200) {
                return true
            } else if (response.code == 401) {
                navigator.navigate("PHONE_LOGIN")
            } else if (response.code == 451) {
                toaster.toast(R.string.upload_content_may_involve_privacy_or_sensitive_info)
            }

            return null
        } catch (error: Exception) {
            Timber.w(error)
            return null
        }
    }

    /**
     * Fetches a PostModel for the given id with no login redirect. A 200 without data gives null,
     * the same as a failure.
     */
    suspend fun getUpdate(id: String): PostModel? {
        try {
            val response = postsApi.getUpdate(id)
            if (response.code == 200) {
                return response.data
            }

            return null
        } catch (error: Exception) {
            Timber.w(error)
            return null
        }
    }

    /**
     * Returns the TopicInfo for the id on 200 and null otherwise. Auth failures are not told apart
     * from other failures.
     */
    suspend fun getTopicInfo(id: String): TopicInfo? {
        try {
            val response = postsApi.getTopic(id)
            if (response.code == 200) {
                return response.data
            }

            return null
        } catch (error: Exception) {
            Timber.w(error)
            return null
        }
    }

    /**
     * Structured variant of getTagList: the same tag argument, but the result is a list of
     * StructTag objects instead of plain strings.
     */
    suspend fun getStructTagList(tag: String): List<StructTag>? {
        try {
            val response = postsApi.getStructTagList(tag)
            if (response.code == 200) {
                return response.data
            }

            return null
        } catch (error: Exception) {
            Timber.w(error)
            return null
        }
    }

    /**
     * First of the template reads through templateApi. The stage string is passed through
     * unchanged, and the list is returned on 200.
     */
    suspend fun getTemplates(stage: String): List<TemplateInfo>? {
        try {
            val response = templateApi.getTemplates(stage)
            if (response.code == 200) {
                return response.data
            }

            return null
        } catch (error: Exception) {
            Timber.w(error)
            return null
        }
    }

    /**
     * Returns a single TemplateInfo for the id, or null for any non-200 code, missing data or
     * exception.
     */
    suspend fun getTemplateInfo(id: String): TemplateInfo? {
        try {
            val response = templateApi.getTemplateInfo(id)
            if (response.code == 200) {
                return response.data
            }

            return null
        } catch (error: Exception) {
            Timber.w(error)
            return null
        }
    }

    /**
     * Unwraps one level deeper than the other reads by returning data?.items. A 200 with no data
     * and a 200 whose items are null both become null.
     */
    suspend fun getTaggedTemplates(stage: String, version: Int): List<TaggedTemplateInfo>? {
        try {
            val response = templateApi.getTaggedTemplates(stage, version)
            if (response.code == 200) {
                return response.data?.items
            }

            return null
        } catch (error: Exception) {
            Timber.w(error)
            return null
        }
    }

    suspend fun getAllTemplates(): Map<String, TemplateTypeData>? {
        try {
            // The literal argument 3 is passed to getTemplatesAll unchanged. The three possible
            // categories are then read from the typed fields of the result.
            val response = templateApi.getTemplatesAll(3)
            if (response.code == 200) {
                // The elvis return leaves the function from inside try, so a 200 with no data
                // gives null without reaching buildMap.
                val data = response.data ?: return null
                // Only non-null categories become entries, keyed by fixed strings. For example, if
                // image and video are present and gif is null, the map has the keys "image" and
                // "video" in that insertion order.
                return buildMap {
                    data.image?.let { put("image", it) }
                    data.gif?.let { put("gif", it) }
                    data.video?.let { put("video", it) }
                }.takeIf { it.isNotEmpty() }
            }

            return null
        } catch (error: Exception) {
            Timber.w(error)
            return null
        }
    }

    suspend fun getGeneratingStatus(): Int? {
        return null
    }

    /**
     * Returns true on 200 and null otherwise. Unlike most writes, every failure shows a toast: 451
     * gets the sensitive-content message, and every other code gets something_went_wrong.
     */
    suspend fun publishMagicWithTemplate(request: PostsWithTemplateRequest): Boolean? {
        try {
            val response = templateApi.publishTemplateArtwork(request)
            if (response.code == 200) {
                return true
            } else if (response.code == 451) {
                toaster.toast(R.string.upload_content_may_involve_privacy_or_sensitive_info)
            } else {
                toaster.toast(R.string.something_went_wrong)
            }

            return null
        } catch (error: Exception) {
            Timber.w(error)
            // Exceptions also produce the generic toast here, so a network error during publishing
            // is visible to the user, not only written to the log.
            toaster.toast(R.string.something_went_wrong)
            return null
        }
    }

    /**
     * Polls the generation status with no arguments. It returns the GenerateTaskStatus on 200 and
     * null on any other outcome, so a poller cannot tell "no status" from "request failed".
     */
    suspend fun checkMagicGenerateTaskStatus(): GenerateTaskStatus? {
        try {
            val response = templateApi.checkGenerateTaskStatus()
            if (response.code == 200) {
                return response.data
            }

            return null
        } catch (error: Exception) {
            Timber.w(error)
            return null
        }
    }

    /**
     * Wraps the uid in SetTemplateTaskCheckedRequest before sending it. It returns true only on
     * 200 and does not touch any local copy of the status.
     */
    suspend fun setGenerateTaskStatusChecked(uid: String): Boolean {
        try {
            val request = SetTemplateTaskCheckedRequest(uid)
            val response = templateApi.setGenerateTaskStatusChecked(request)
            if (response.code == 200) {
                return true
            }

            return false
        } catch (error: Exception) {
            Timber.w(error)
            return false
        }
    }

    /**
     * Unlike publishMagicWithTemplate, only a 451 produces a toast. Other failure codes and
     * exceptions return false silently, with no login redirect.
     */
    suspend fun onlineGenerateTask(request: OnlineMagicGenerateTaskRequest): Boolean {
        try {
            val response = templateApi.onlineMagicGenerateTask(request)
            if (response.code == 200) {
                return true
            } else if (response.code == 451) {
                toaster.toast(R.string.upload_content_may_involve_privacy_or_sensitive_info)
            }

            return false
        } catch (error: Exception) {
            Timber.w(error)
            return false
        }
    }

    suspend fun getRecentPosts(): List<PostModel>? {
        try {
            // Takes no arguments and returns the list of PostModel on 200. An empty list is passed
            // through, unlike the null given on failure.
            val response = postsApi.getRecentPosts()
            if (response.code == 200) {
                return response.data
            }

            return null
        } catch (error: Exception) {
            Timber.w(error)
            return null
        }
    }

    suspend fun getRecentResources(): List<RecentResourcesResponse>? {
        try {
            // The literal "reference" is the only argument sent to businessApi.getRecentResources.
            // Every call asks for that same selection.
            val response = businessApi.getRecentResources("reference")
            if (response.code == 200) {
                return response.data
            }

            return null
        } catch (error: Exception) {
            Timber.w(error)
            return null
        }
    }

    suspend fun clickPost(uid: String): Boolean {
        try {
            // Wraps the uid in ClickPostRequest and returns true only for a 200. Failures are
            // logged but not retried.
            val request = ClickPostRequest(uid)
            val response = postsApi.clickPost(request)
            if (response.code == 200) {
                return true
            }

            return false
        } catch (error: Exception) {
            Timber.w(error)
            return false
        }
    }

    suspend fun savePost(uid: String): Boolean {
        try {
            // Same shape as clickPost, using SavePostRequest and postsApi.savePost.
            val request = SavePostRequest(uid)
            val response = postsApi.savePost(request)
            if (response.code == 200) {
                return true
            }

            return false
        } catch (error: Exception) {
            Timber.w(error)
            return false
        }
    }
    //sharePost
    suspend fun sharePost(uid: String): Boolean {
        // Same shape as clickPost, using SharePostRequest and postsApi.sharePost.
        try {
            val request = SharePostRequest(uid)
            val response = postsApi.sharePost(request)
            if (response.code == 200) {
                return true
            }

            return false
        } catch (error: Exception) {
            Timber.w(error)
            return false
        }
    }
    // activeApp
    suspend fun activeApp(): Boolean {
        try {
            // Takes no arguments and sends no request body. It reports only whether the server
            // answered 200.
            val response = postsApi.activeApp()
            if (response.code == 200) {
                return true
            }

            return false
        } catch (error: Exception) {
            Timber.w(error)
            return false
        }
    }
    // getRecommendPostsListV2
    suspend fun getRecommendPostsListV2(request: PostsRecommendRequestV2): PostsRecommendResponse? {
        try {
            // Reads the recommended feed with PostsRecommendRequestV2. The V3, newest and follow
            // reads below take the same request type and return the same PostsRecommendResponse,
            // and differ only in the postsApi endpoint they call.
            val response = postsApi.getRecommendPostsV2(request)
            if (response.code == 200) {
                return response.data
            }

            return null
        } catch (error: Exception) {
            Timber.w(error)
            return null
        }
    }
    // getRecommendPostsListV3
    suspend fun getRecommendPostsListV3(request: PostsRecommendRequestV2): PostsRecommendResponse? {
        try {
            // android.util.Log writes straight to logcat whether or not a Timber tree is planted.
            // These lines, including the response's toString, therefore appear in addition to the
            // Timber warning.
            Log.d("RecommendViewModel", "getRecommendPostsListV3")
            val response = postsApi.getRecommendPostsV3(request)
            Log.d("RecommendViewModel", "response: $response")
            if (response.code == 200) {
                return response.data
            }

            return null
        } catch (error: Exception) {
            Timber.w(error)
            Log.d("RecommendViewModel", "Exception: $error")
            return null
        }
    }
    //getNewestPostsList
    suspend fun getNewestPostsList(request: PostsRecommendRequestV2): PostsRecommendResponse? {
        try {
            Log.d("RecommendViewModel", "getNewestPostsList")
            // Uses postsApi.getNewestPosts. Apart from the logcat tags, the result handling
            // matches getRecommendPostsListV3.
            val response = postsApi.getNewestPosts(request)
            Log.d("RecommendViewModel", "response: $response")
            if (response.code == 200) {
                return response.data
            }

            return null
        } catch (error: Exception) {
            Timber.w(error)
            Log.d("RecommendViewModel11", "Exception: $error")
            return null
        }
    }
    //getFolowPostsList
    suspend fun getFolowPostsList(request: PostsRecommendRequestV2): PostsRecommendResponse? {
        try {
            Log.d("RecommendViewModel", "getFolowPostsList")
            // Calls postsApi.getFollowPosts, so the feed contents depend only on that endpoint and
            // on the PostsRecommendRequestV2 passed in.
            val response = postsApi.getFollowPosts(request)
            Log.d("RecommendViewModel", "response: $response")
            if (response.code == 200) {
                return response.data
            }

            return null
        } catch (error: Exception) {
            Timber.w(error)
            Log.d("RecommendViewModel11", "Exception: $error")
            return null
        }
    }
    //queryPostsBatch
    suspend fun queryPostsBatch(request: QueryPostsBatchRequest): List<PostModel>? {
        try {
            // Fetches several posts in one request. The returned list is whatever the server
            // sends, in its order, with no check that every requested post is present.
            val response = postsApi.queryPostsBatch(request)
            if (response.code == 200) {
                return response.data
            }
            return null

        } catch (error: Exception) {
            Timber.w(error)
            return null
        }
    }
    //queryFamilyPosts

    suspend fun queryFamilyPosts(request: QueryFamilyPostsRequest): QueryFamilyPostsResponse? {
        try {
            // Returns the QueryFamilyPostsResponse on 200 and null otherwise, with no redirect or
            // toast.
            val response = postsApi.queryFamilyPosts(request)
            if (response.code == 200) {
                return response.data
            }

            return null
        } catch (error: Exception) {
            Timber.w(error)
            return null
        }
    }
    //createWithNotTemplate
    suspend fun createWithNotTemplate(
        request: FusionGenerateRequest
    ): GenerateTaskResponse? {
        try {
            // Starts a generation task without a template and returns the GenerateTaskResponse on
            // 200. Every failure, including exceptions, shows exactly one toast before returning
            // null.
            val response = templateApi.createWithNotTemplate(request)
            when (response.code) {
                200 -> {
                    return response.data
                }

                else -> {
                    // A server message takes precedence over the 451 check. A 451 with message "X"
                    // toasts "X", a 451 with a null or empty message toasts the sensitive-content
                    // text, and a 500 with no message toasts something_went_wrong.
                    if (!response.message.isNullOrEmpty()) {
                        // The message was checked for null and emptiness on the line above, and
                        // its text is shown exactly as the server sent it.
                        toaster.toast(response.message!!)
                    } else if (response.code == 451) {
                        toaster.toast(R.string.upload_content_may_involve_privacy_or_sensitive_info)
                    } else {
                        toaster.toast(R.string.something_went_wrong)
                    }
                }
            }

            return null
        } catch (error: Exception) {
            Timber.w(error)
            toaster.toast(R.string.something_went_wrong)
            return null
        }
    }
    //createWithTemplate
    suspend fun createWithTemplate(
        request: FusionGenerateWithFormRequest
    ): GenerateTaskResponse? {
        try {
            // Same message-first toast handling as createWithNotTemplate, applied to
            // FusionGenerateWithFormRequest and templateApi.createWithTemplate.
            val response = templateApi.createWithTemplate(request)
            when (response.code) {
                200 -> {
                    return response.data
                }

                else -> {
                    if (!response.message.isNullOrEmpty()) {
                        toaster.toast(response.message!!)
                    } else if (response.code == 451) {
                        toaster.toast(R.string.upload_content_may_involve_privacy_or_sensitive_info)
                    } else {
                        toaster.toast(R.string.something_went_wrong)
                    }
                }
            }

            return null
        } catch (error: Exception) {
            Timber.w(error)
            toaster.toast(R.string.something_went_wrong)
            return null
        }
    }
    //createSecondCreationWithNoTemplate
    suspend fun createSecondCreationWithNoTemplate(
        request: RemixNoTemplateAiMagicRequest
    ): GenerateTaskResponse? {
        try {
            // Same pattern as createWithNotTemplate, for RemixNoTemplateAiMagicRequest sent to
            // createSecondCreationWithNoTemplate. A non-empty server message again overrides the
            // 451 text.
            val response = templateApi.createSecondCreationWithNoTemplate(request)
            when (response.code) {
                200 -> {
                    return response.data
                }

                else -> {
                    if (!response.message.isNullOrEmpty()) {
                        toaster.toast(response.message!!)
                    } else if (response.code == 451) {
                        toaster.toast(R.string.upload_content_may_involve_privacy_or_sensitive_info)
                    } else {
                        toaster.toast(R.string.something_went_wrong)
                    }
                }
            }

            return null
        } catch (error: Exception) {
            Timber.w(error)
            toaster.toast(R.string.something_went_wrong)
            return null
        }
    }
    //createSecondCreationWithTemplate
    suspend fun createSecondCreationWithTemplate(
        request: RemixWithTemplateAiMagicRequest
    ): GenerateTaskResponse? {
        try {
            // Same pattern again, for RemixWithTemplateAiMagicRequest sent to
            // createSecondCreationWithTemplate. The toast branch order here must stay in step with
            // the three methods above so users see consistent messages.
            val response = templateApi.createSecondCreationWithTemplate(request)
            when (response.code) {
                200 -> {
                    return response.data
                }

                else -> {
                    if (!response.message.isNullOrEmpty()) {
                        toaster.toast(response.message!!)
                    } else if (response.code == 451) {
                        toaster.toast(R.string.upload_content_may_involve_privacy_or_sensitive_info)
                    } else {
                        toaster.toast(R.string.something_went_wrong)
                    }
                }
            }

            return null
        } catch (error: Exception) {
            Timber.w(error)
            toaster.toast(R.string.something_went_wrong)
            return null
        }
    }
}
