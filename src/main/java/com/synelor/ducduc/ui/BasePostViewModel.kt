/*
 * Base ViewModel that keeps Compose state for a share sheet and the posts on screen, and sends
 * share, report, block, like and follow actions on to repositories and helper functions. The show
 * methods store the share target and a type string ("post", "user" or "element") before making the
 * sheet visible, and reportShare later reads that type to choose which analytics call to make. The
 * share methods build a ShareContent and launch the platform action in a coroutine scope. The
 * suspend methods run their requests on Dispatchers.IO and turn missing or null results into false
 * or 0.
 */
package com.synelor.ducduc.ui

import android.app.Activity
import android.content.Context
import android.text.TextUtils
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.neverEqualPolicy
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.synelor.ducduc.network.model.PostModel
import com.synelor.ducduc.network.model.ShareContent
import com.synelor.ducduc.network.model.ShareUtils
import com.synelor.ducduc.network.model.UserModel
import com.synelor.ducduc.network.request.PostsTipOffRequest
import com.synelor.ducduc.network.request.UsersTipOffRequest
import com.synelor.ducduc.network.response.PostElement
import com.synelor.ducduc.repository.PostsRepository
import com.synelor.ducduc.repository.UsersRepository
import com.synelor.ducduc.ui.utils.update.PostContentUtils
import com.synelor.ducduc.urlPrefix
import com.synelor.ducduc.utils.reportShareElement
import com.synelor.ducduc.utils.reportSharePost
import com.synelor.ducduc.utils.reportShareUser
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Open so that screen-specific ViewModels can inherit the share and interaction logic, and so they
 * can override likePostOrComment and followUser.
 */
open class BasePostViewModel @Inject constructor(
    val postsRepository: PostsRepository,
    val usersRepository: UsersRepository,
    val shareUtils: ShareUtils,
    val toaster: Toaster
) : ViewModel() {

    var currentShareContentMediaSource by mutableStateOf<String?>(null)

    /**
     * Wall-clock milliseconds taken when the ViewModel is constructed, not when the screen becomes
     * visible.
     */
    var viewStartTimestamp: Long = System.currentTimeMillis()

    /**
     * Replaced in updatePostContentUpdate when its uid matches the edited post.
     */
    var currentPost by mutableStateOf<PostModel?>(null)

    var currSharePost by mutableStateOf<PostModel?>(null)

    /**
     * Holds "post", "user" or "element", as set by showShareSheet; reportShare matches on these
     * exact strings.
     */
    var currShareType by mutableStateOf<String?>(null)

    var currShareUser by mutableStateOf<UserModel?>(null)

    /**
     * Each change assigns a whole new list, so Compose readers of this state are notified.
     */
    var relatedPosts by mutableStateOf<List<PostModel>>(emptyList())

    /** 分享面板是否可见，使用 neverEqualPolicy */
    val isShareSheetVisible = mutableStateOf(false, neverEqualPolicy())

    /**
     * Because the visibility state never treats two values as equal, writing true again notifies
     * observers even when the sheet is already showing.
     */
    fun showShareSheet(type: String = "post") {
        currShareType = type
        isShareSheetVisible.value = true
    }

    fun showShareUserPanel(user: UserModel?) {
        currShareUser = user
        showShareSheet("user")
    }

    fun showSharePostPanel(post: PostModel?) {
        currSharePost = post
        // currSharePost is the same object the caller passed in, so the caller's PostModel also
        // gets entryPostId set to its own uid.
        currSharePost?.let { it.entryPostId = it.uid }
        showShareSheet("post")
    }

    fun showShareElementPanel() {
        showShareSheet("element")
    }

    /**
     * With a null or unknown currShareType nothing is reported; a missing target or field is sent
     * as an empty uid or type.
     */
    fun reportShare(platform: String, sharedViewModel: SharedViewModel) {
        when (currShareType) {
            "element" -> {
                val uid = sharedViewModel.shareElement?.uid ?: ""
                val type = sharedViewModel.shareElement?.type ?: ""
                reportShareElement(platform, uid, type)
            }

            "post" -> {
                val uid = currSharePost?.uid ?: ""
                reportSharePost(platform, uid)
            }

            "user" -> {
                val uid = currShareUser?.userId ?: ""
                reportShareUser(platform, uid)
            }
        }
    }



    /**
     * Leaves the stored share type and targets as they are, so a reportShare call after hiding
     * still uses the last target.
     */
    fun hideShareSheet() {
        isShareSheetVisible.value = false
    }

    fun shareToPlatform(
        platformId: String,
        scope: CoroutineScope = viewModelScope,
        context: Context,
        activity: Activity,
        element: PostElement?,
        post: PostModel,
        pageIndex: Int = 0,
        commentNumber: Int = 0,
        sharedViewModel: SharedViewModel,
    ) {
        // The title falls back from the post title to its text to a fixed string;
        // TextUtils.isEmpty is true for both null and "", so a null element or a blank image URL
        // uses the author's avatar.
        val content =
            ShareContent(
                description = "@${post.userInfo.userName} 在兔兔鸭发布了一个作品",
                title = post.title ?: post.text ?: "来自兔兔鸭的精彩内容",
                // A path like the element's: the share (ShareUtils) puts urlPrefix before it.
                imageUrl = if (TextUtils.isEmpty(element?.imageUrl)) post.userInfo.avatar else element?.imageUrl,
                url = "https://www.share-site.example/cn/post2d?uid=${post.uid}",
                uid = post.uid
            )
        // With the default viewModelScope, the share is cancelled when the ViewModel is cleared.
        scope.launch {
            ShareToPlatformAction(
                platformId,
                post,
                pageIndex,
                commentNumber,
                this@BasePostViewModel,
                sharedViewModel,
                context,
                content,
                activity
            ).run()
        }
    }

    fun shareUserPlatform(
        platformId: String,
        scope: CoroutineScope = viewModelScope,
        context: Context,
        activity: Activity,
        user: UserModel,
        sharedViewModel: SharedViewModel,
    ) {
        val content =
            ShareContent(
                description = "@${user.userName} 也在兔兔鸭创作哦，快来围观吧~",
                title = "来自兔兔鸭的精彩内容",
                imageUrl = user.avatar,
                url = "https://www.share-site.example/cn/profile2d?uid=${user.userId}",
                uid = user.userId
            )
        scope.launch {
            // The five arguments select another shareUserPlatform overload rather than calling
            // this method again.
            shareUserPlatform(
                platformId,
                sharedViewModel,
                context,
                content,
                activity
            )
        }
    }

    fun shareImageToPlatform(
        platformId: String,
        scope: CoroutineScope = viewModelScope,
        context: Context,
        activity: Activity,
        post: PostModel,
        element: PostElement,
        pageIndex: Int = 0,
        commentNumber: Int = 0,
        sharedViewModel: SharedViewModel
    ) {
        // For example, a contentUrl of "a/b.png" gives urlPrefix followed directly by "a/b.png",
        // with no separator added.
        val path = "$urlPrefix${element.contentUrl}"
        val userName = post.userInfo?.userName ?: ""
        // Only the exact lowercase type "gif" is treated as animated.
        val isGif = element.type == "gif"
        scope.launch {
            shareImageToPlatformAction(
                platformId,
                post,
                pageIndex,
                commentNumber,
                this@BasePostViewModel,
                sharedViewModel,
                context,
                element,
                isGif,
                path,
                userName,
                activity
            )
        }
    }

    fun updatePostContentUpdate(
        postId: String,
        content: ContentUpdateInfo
    ) {
        // Every related post goes through updatePostText with no postId filter here, so any
        // matching by post is left to that helper.
        relatedPosts = relatedPosts.map { post ->
            PostContentUtils.updatePostText(post, content)
        }
        if (currentPost?.uid == postId) {
            // The !! cannot fail at this point: if currentPost were null, its uid would be null
            // and could not equal the non-null postId.
            currentPost = PostContentUtils.updatePostText(currentPost!!, content)
        }
    }

    /**
     * Runs on the IO dispatcher, and a null postId is sent as an empty id.
     */
    suspend fun tipOffPost(postId: String?): Boolean =
        withContext(Dispatchers.IO) {
            // A null or false result from the repository both become false.
            postsRepository.tipOffPost(
                PostsTipOffRequest(id = postId.orEmpty())
            ) == true
        }

    suspend fun tipOffUser(userId: String?): Boolean =
        withContext(Dispatchers.IO) {
            usersRepository.tipOffUser(UsersTipOffRequest(id = userId.orEmpty())) == true
        }

    suspend fun dislikeUser(userId: String?, isBlockUser: Boolean): Boolean {
        // Unblocking deletes the disliked-user entry and returns that result; blocking sends the
        // dislike request.
        if (!isBlockUser) {
            return withContext(Dispatchers.IO) {
                usersRepository.deleteDislikedUser(userId.orEmpty())
            }
        }
        return withContext(Dispatchers.IO) {
            // Unlike the unblock branch, userId is passed on as is, even when it is null.
            dislikeUserRequest(userId)
        }
    }

    open suspend fun likePostOrComment(
        uid: String?,
        entryPostId: String?,
        currLikeNum: Int = 0,
        isLike: Boolean,
        onLikeResult: ((isLiked: Boolean, likeCount: Long) -> Unit)? = null,
        mutationViewModel: MutationViewModel?,
        isTypeComment: Boolean = false,
        parentPostId: String? = null,
    ) {
        // The type string sent with the request is the only difference between liking a comment
        // and liking a post.
        val type = if (isTypeComment) "comment" else "post"
        // The method returns nothing; the outcome reaches callers only through onLikeResult inside
        // likePostOrCommentRequest.
        withContext(Dispatchers.IO) {
            likePostOrCommentRequest(
                isLike,
                type,
                uid,
                entryPostId,
                parentPostId,
                currLikeNum,
                mutationViewModel,
                onLikeResult
            )
        }
    }

    open suspend fun followUser(
        userId: String?,
        follow: Boolean,
        uid: String? = null,
        mutationViewModel: MutationViewModel?
    ): Int {
        return withContext(Dispatchers.IO) {
            // A null result from the request is returned as 0.
            followUserRequest(userId, follow, uid, mutationViewModel) ?: 0
        }
    }
}
