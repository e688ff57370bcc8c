/*
 * Holds the state of a post detail screen as Compose state and network calls: the current post's
 * four reaction counters, pages of root and child comments, comments posted here, related posts,
 * image upload and the share sheet. Screens call setCurPost or initState first, which clears
 * comment state, and then the suspend loaders, which call the repositories on Dispatchers.IO and
 * write results back into the fields. Root comments, related posts and each parent's children are
 * paged with a session id cursor plus a has-more flag and a loading flag, so two loads of the same
 * list do not run at once. Posting, replying, liking, deleting, collecting and following go to the
 * server and then patch the local lists with copy() rather than reloading them. Comment and reply
 * posting first upload the picked commentImageUri through imageUploader and post nothing if that
 * upload fails.
 */
package com.synelor.ducduc.ui.screens.post

import android.net.Uri
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.synelor.ducduc.R
import com.synelor.ducduc.network.model.CommentModel
import com.synelor.ducduc.network.model.PostModel
import com.synelor.ducduc.network.model.ShareContent
import com.synelor.ducduc.network.model.ShareResult
import com.synelor.ducduc.network.request.CommentListRequest
import com.synelor.ducduc.network.request.FollowUserRequest
import com.synelor.ducduc.network.request.LikeCommentRequest
import com.synelor.ducduc.network.request.PostCommentRequest
import com.synelor.ducduc.network.request.PostsCollectRequest
import com.synelor.ducduc.network.request.PostsLikeRequest
import com.synelor.ducduc.network.request.PostsListRequest
import com.synelor.ducduc.network.request.PostsTipOffRequest
import com.synelor.ducduc.network.response.PostsLikeResponse
import com.synelor.ducduc.repository.PostsRepository
import com.synelor.ducduc.repository.UsersRepository
import com.synelor.ducduc.ui.SharedViewModel
import com.synelor.ducduc.ui.Toaster
import com.synelor.ducduc.ui.components.sheets.SharePlatform
import com.synelor.ducduc.utils.CosImageUploader
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import java.util.Collections
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * Built by Hilt with the two repositories and the toaster; every repository call in this class
 * runs inside withContext(Dispatchers.IO) or viewModelScope.launch(Dispatchers.IO).
 */
@HiltViewModel
class PostDetailViewModel @Inject constructor(
    private val postsRepository: PostsRepository,
    private val usersRepository: UsersRepository,
    private val toaster: Toaster
) : ViewModel() {

    /**
     * Must be assigned before any comment image is uploaded; while it is null, uploadImageUri
     * fails with IllegalStateException, uploadCommentImage turns that into null, and
     * postRootComment and replyComment then post nothing.
     */
    var imageUploader: CosImageUploader? = null

    /**
     * 是否正在切换帖子（用于显示加载状态）
     */
    var isChangingPost by mutableStateOf(false)

    /**
     * 设置当前帖子
     */
    fun setCurPost(post: PostModel?) {
        // A null post only clears currentPost; counters and comments keep their previous values,
        // because initState runs only for a non-null post.
        currentPost = post
        // 初始化帖子状态
        post?.let {
            initState(it)
        }
    }

    // like status
    var likeNum by mutableLongStateOf(0)
    var flowerNum by mutableLongStateOf(0)
    var whatNum by mutableLongStateOf(0)
    var bombNum by mutableLongStateOf(0)

    /**
     * Each flag and each counter above belongs to one of four reaction kinds; initState fills them
     * from likeDetail, and likePost only ever sets a flag to true and overwrites all four counters
     * from the response.
     */
    var likeActive by mutableStateOf(false)
    var flowerActive by mutableStateOf(false)
    var whatActive by mutableStateOf(false)
    var bombActive by mutableStateOf(false)

    /**
     * Set from the server's sum on every root comment page and raised by one for each posted root
     * comment; replies and deletes leave it unchanged.
     */
    var commentNum by mutableIntStateOf(0)
    /**
     * Emptied after a successful post or reply and by clearCommentState.
     */
    var newMessage by mutableStateOf("")
    var newImageUrl by mutableStateOf<String?>(null)

    /**
     * Current post being viewed
     */
    var currentPost by mutableStateOf<PostModel?>(null)

    /**
     * Clears comments, related posts and the four reactions; currentPost, upload state,
     * commentImageUri and the share sheet keep their values.
     */
    fun resetAllState() {
        clearCommentState()
        clearRelatedPostsState()
        likeNum = 0
        flowerNum = 0
        whatNum = 0
        bombNum = 0
        likeActive = false
        flowerActive = false
        whatActive = false
        bombActive = false
    }

    fun initState(post: PostModel) {
        // Every missing level of likeDetail falls back to false or 0, so a post with no likeDetail
        // shows four inactive reactions with a count of 0.
        val likeMap = post.likeDetail
        val likeActive = likeMap?.like?.liked
        val flowerActive = likeMap?.flower?.liked
        val whatActive = likeMap?.what?.liked
        val bombActive = likeMap?.bomb?.liked
        println("DetailPage $likeActive $flowerActive $whatActive $bombActive")
        this.likeActive = likeMap?.like?.liked ?: false
        this.flowerActive = likeMap?.flower?.liked ?: false
        this.bombActive = likeMap?.bomb?.liked ?: false
        this.whatActive = likeMap?.what?.liked ?: false
        this.likeNum = likeMap?.like?.count ?: 0
        this.flowerNum = likeMap?.flower?.count ?: 0
        this.whatNum = likeMap?.what?.count ?: 0
        this.bombNum = likeMap?.bomb?.count ?: 0
        // Clears the comment lists and cursors, so comments from a previously shown post do not
        // remain when the loaders run for this one.
        clearCommentState()
    }

    // specific: related posts
    var relatedPostsSwipeEnabled by mutableStateOf(false)
    var isForkBoxCollapsed by mutableStateOf(false)

    /**
     * rootComments holds the loaded pages; newAddedComments holds comments posted from this
     * screen, newest first, and a refresh of rootComments leaves it in place.
     */
    var rootComments by mutableStateOf<List<CommentModel>>(emptyList())
    var newAddedComments by mutableStateOf<List<CommentModel>>(emptyList())
    var selectedParentComment by mutableStateOf<CommentModel?>(null)
    var replyToCommentObj by mutableStateOf<CommentModel?>(null)
    var replyToPostObj by mutableStateOf<String?>(null)

    /**
     * Paging cursor for root comments; null asks the server for the first page.
     */
    var rootCommentsLastSessionId by mutableStateOf<String?>(null)
    var isLoadingMoreRootComments by mutableStateOf(false)
    var hasMoreRootComments by mutableStateOf(true) // 是否还有更多根评论

    /**
     * Synchronized maps keyed by parent comment id, not Compose state, so changing them does not
     * trigger recomposition.
     */
    var childCommentsLastSessionId = Collections.synchronizedMap(mutableMapOf<String, String?>())
    /**
     * Loading and has-more state per parent comment id; a parent missing from these maps counts as
     * not loading and as having more children.
     */
    var isLoadingChildComments = Collections.synchronizedMap(mutableMapOf<String, Boolean>())
    var hasMoreChildComments = Collections.synchronizedMap(mutableMapOf<String, Boolean>())

    /**
     * Paging cursor for related posts; null asks for the first page.
     */
    var postLastSessionId by mutableStateOf<String?>(null)
    var totalPostsNum by mutableIntStateOf(0)
    var hasMorePosts by mutableStateOf(false)
    var relatedPosts by mutableStateOf<List<PostModel>>(emptyList())

    var isLoadingMoreRelatedPosts by mutableStateOf(false)

    var uploadProgress by mutableStateOf(0)

    var totalUploads by mutableStateOf(0)

    /**
     * Set to true and back to false only by the upload callbacks in uploadImageUri.
     */
    var isUploading by mutableStateOf(false)

    /**
     * Image picked for the next comment or reply; cleared after a successful upload or post and
     * kept when the upload fails.
     */
    var commentImageUri by mutableStateOf<Uri?>(null)

    init {
        commentNum = 0
    }

    /**
     * Loads related posts for postId in pages of 15 with rank ordering; refresh resets the cursor
     * and builds a new list, and a non-refresh call appends the next page.
     */
    suspend fun loadRelatedPosts(postId: String, familyId: String, refresh: Boolean = true) {
        if (refresh) {
            hasMorePosts = true
            postLastSessionId = null
        }


        // Also returns while a load is running, so a refresh made during a load is dropped after
        // its cursor has been reset.
        if (!hasMorePosts || isLoadingMoreRelatedPosts) return

        isLoadingMoreRelatedPosts = true
        // The repository call and all field updates after it run on the IO dispatcher.
        withContext(Dispatchers.IO) {
            try {
                val response = postsRepository.getPostsList(
                    PostsListRequest(
                        filterFamily = false,
                        familyId = familyId,
                        uid = postId,
                        sessionId = postLastSessionId,
                        pageSize = 15,
                        sortBy = "rank",
                    )
                )
                if (response != null) {
                    postLastSessionId = response.sessionId
                    // With total 40 and pageSize 15, hasMorePosts becomes true and totalPostsNum
                    // 25; with total 10, it becomes false and 0.
                    hasMorePosts = response.total > response.pageSize
                    totalPostsNum = (response.total - response.pageSize).coerceAtLeast(0)
                    // Removes the viewed post from the fetched page, so it appears only where it
                    // is added back below.
                    val placeholder = response.list.filter { it.uid != postId }
                    if (refresh) {
                        val cur = currentPost
                        // The first slot holds a post without a family: the current post if it has
                        // no familyId, or else the first fetched post without one, or nothing.
                        val noFamilyPost = if (cur == null || cur.familyId != null) {
                            placeholder.firstOrNull { it.familyId == null }
                        } else {
                            cur
                        }
                        // 当前帖子属于家族时排在家族帖子最前
                        val familyPosts = mutableListOf<PostModel>()
                        // A current post that has a familyId leads the family posts.
                        if (cur != null && cur.familyId != null) {
                            familyPosts.add(cur)
                        }
                        familyPosts.addAll(placeholder.filter { it.familyId != null })
                        // Example: the current post in family F plus fetched posts A (no family),
                        // B (no family) and C (family) gives [A, current, C]; B is dropped,
                        // because only one post without a family is kept on refresh.
                        relatedPosts = listOfNotNull(noFamilyPost) + familyPosts
                    } else {
                        // Later pages are appended as fetched, with posts that have no family
                        // included.
                        relatedPosts = relatedPosts + placeholder
                    }
                }
            } finally {
                // Runs even when the request throws, so a failed load does not block later loads.
                isLoadingMoreRelatedPosts = false
            }
        }
    }

    /**
     * 加载更多评论
     */
    suspend fun loadRootComments(
        postId: String,
        refresh: Boolean = false,
    ) {
        // Refresh only resets the cursor and the has-more flag; the list itself is replaced once
        // the response arrives.
        if (refresh) {
            rootCommentsLastSessionId = null
            hasMoreRootComments = true
        }

        // Skips the call when the last page has been reached or a load is already running.
        if (!hasMoreRootComments || isLoadingMoreRootComments) return

        isLoadingMoreRootComments = true
        withContext(Dispatchers.IO) {
            try {
                val response = postsRepository.getComments(
                    CommentListRequest(
                        uid = postId,
                        parentId = null,
                        sessionId = rootCommentsLastSessionId,
                        pageSize = 5,
                    )
                )
                if (response != null) {
                    rootCommentsLastSessionId = response.sessionId
                    // With total 12 and pageSize 5, more pages are assumed; with total 5, paging
                    // stops.
                    hasMoreRootComments = response.total > response.pageSize
                    // The comment count shown on the screen is the server's sum, not the number of
                    // root comments loaded.
                    commentNum = response.sum

                    // A refresh replaces the loaded pages; otherwise the new page is appended
                    // after them.
                    if (refresh) {
                        rootComments = response.list
                    } else {
                        rootComments = rootComments + response.list
                    }
                }
            } finally {
                // Runs even when the request throws, so the guard above does not stay closed.
                isLoadingMoreRootComments = false
            }

        }
    }

    suspend fun loadChildComments(
        postId: String,
        parentId: String,
    ) {
        // 检查状态
        val isLoading = isLoadingChildComments[parentId] ?: false
        // A parent seen for the first time has no cursor, so its first call asks for the first
        // page of 6 children.
        val hasMore = hasMoreChildComments[parentId] ?: true

        if (!hasMore || isLoading) return

        isLoadingChildComments[parentId] = true
        withContext(Dispatchers.IO) {
            try {
                val response = postsRepository.getComments(
                    CommentListRequest(
                        uid = postId,
                        parentId = parentId,
                        sessionId = childCommentsLastSessionId[parentId],
                        pageSize = 6
                    )
                )

                if (response != null) {
                    // The cursor and has-more flag are stored per parent, so paging one comment's
                    // replies does not affect another's.
                    childCommentsLastSessionId[parentId] = response.sessionId
                    hasMoreChildComments[parentId] = response.total > response.pageSize
                    // Appends the page to that parent wherever it sits, in loaded or newly added
                    // comments.
                    updateCommentChildren(parentId, response.list)
                }
            } finally {
                isLoadingChildComments[parentId] = false
            }
        }
    }

    /**
     * Rebuilds both lists and appends newChildren after the existing children of the comment whose
     * id is parentId; replyNumber is left unchanged.
     */
    private fun updateCommentChildren(parentId: String, newChildren: List<CommentModel>) {
        rootComments = rootComments.map { comment ->
            if (comment.id == parentId) {
                val existingChildren = comment.children ?: emptyList()
                comment.copy(children = existingChildren + newChildren)
            } else {
                comment
            }
        }

        newAddedComments = newAddedComments.map { comment ->
            if (comment.id == parentId) {
                val existingChildren = comment.children ?: emptyList()
                comment.copy(children = existingChildren + newChildren)
            } else {
                comment
            }
        }
    }

    suspend fun postRootComment(
        postId: String,
        text: String? = null,
        image: String? = null
    ) {
        // Returns when there is nothing to post: no text, no image argument and no picked image.
        if (text.isNullOrBlank() && image.isNullOrBlank() && commentImageUri == null) return
        // A blank post id also posts nothing, before any upload starts.
        if (postId.isBlank()) return

        withContext(Dispatchers.IO) {
            // A picked image takes precedence over the image argument. If the upload fails
            // nothing is posted and the picked image is kept.
            val imgUrl = commentImageUri?.let {
                uploadCommentImage() ?: return@withContext
            } ?: image

            val serverData = postsRepository.postComment(
                PostCommentRequest(
                    uid = postId,
                    text = text,
                    parentId = null,
                    image = imgUrl
                )
            )

            // A null server response changes nothing, so the typed text and the picked image stay
            // for another try.
            serverData?.let { comment ->
                commentNum += 1
                // The new comment goes first in newAddedComments, keeping it newest first.
                val newComments = listOf(comment) + newAddedComments
                newAddedComments = newComments

                newMessage = ""

                commentImageUri = null
            }
        }
    }

    /**
     * Posts a reply under parentCommentId, with the same image handling as postRootComment; the
     * target may be a root comment or a reply.
     */
    suspend fun replyComment(
        postId: String,
        parentCommentId: String,
        text: String? = null,
        image: String? = null
    ) {
        // Returns when there is nothing to post; unlike postRootComment, only the parent id is
        // checked for blankness, not postId.
        if (text.isNullOrBlank() && image.isNullOrBlank() && commentImageUri == null) return
        if (parentCommentId.isBlank()) return

        withContext(Dispatchers.IO) {
            val replyImgUrl = commentImageUri?.let {
                uploadCommentImage() ?: return@withContext
            } ?: image

            val serverData = postsRepository.postComment(
                PostCommentRequest(
                    uid = postId,
                    text = text,
                    parentId = parentCommentId,
                    image = replyImgUrl
                )
            )
            serverData?.let {
                // Inserts the server's copy of the reply locally instead of reloading the thread,
                // then clears the input and the reply target.
                addReplyToComment(parentCommentId, it)
                newMessage = ""
                replyToCommentObj = null
                commentImageUri = null
            }
        }
    }

    /**
     * Finds parentId either as a root comment, where the reply goes first in its children, or as
     * one of its children, where the reply goes right after that child; either way the root's
     * replyNumber rises by one.
     */
    private fun addReplyToComment(parentId: String, newReply: CommentModel) {
        rootComments = rootComments.map { comment ->
            val oldReplies = comment.children ?: emptyList()
            when {
                comment.id == parentId -> comment.copy(
                    replyNumber = comment.replyNumber + 1,
                    children = listOf(newReply) + oldReplies
                )

                else -> {
                    // Example: children [a, b, c] and a reply to b give [a, b, reply, c].
                    val index = oldReplies.indexOfFirst { it.id == parentId }
                    if (index != -1) {
                        val updatedReplies = oldReplies.toMutableList().apply {
                            add(index + 1, newReply)
                        }
                        comment.copy(
                            replyNumber = comment.replyNumber + 1,
                            children = updatedReplies
                        )
                    } else
                        comment
                }
            }
        }

        // Same insertion for comments posted in this session, so a reply to one of them appears
        // too.
        newAddedComments = newAddedComments.map { comment ->
            val oldReplies = comment.children ?: emptyList()
            when {
                comment.id == parentId -> comment.copy(
                    replyNumber = comment.replyNumber + 1,
                    children = listOf(newReply) + oldReplies
                )

                else -> {
                    val index = oldReplies.indexOfFirst { it.id == parentId }
                    if (index != -1) {
                        val updatedReplies = oldReplies.toMutableList().apply {
                            add(index + 1, newReply)
                        }
                        comment.copy(
                            replyNumber = comment.replyNumber + 1,
                            children = updatedReplies
                        )
                    } else
                        comment
                }
            }
        }
    }

    /**
     * 点赞/取消点赞评论，先前端，后后台
     */
    suspend fun toggleLikeComment(
        commentId: String,
        isParentComment: Boolean
    ) {
        // Returns without any request when the comment is not loaded in either list.
        val comment = findComment(
            commentId,
            isParentComment
        ) ?: return

        // The original state is kept so it can be restored when the server call fails.
        val originLiked = comment.isLiked
        val originLikeNum = comment.likeNumber

        val isLiked = !comment.isLiked
        val newLikeNum =
            if (isLiked) comment.likeNumber + 1 else comment.likeNumber - 1
        // Updates the screen before the server answers: unliked with 3 likes becomes liked with 4,
        // and liked with 3 becomes unliked with 2.
        updateCommentLikeStatus(commentId, isParentComment, isLiked, newLikeNum)

        // Launched in viewModelScope without being awaited, so this function returns before the
        // server has answered.
        viewModelScope.launch(Dispatchers.IO) {
            val ret = postsRepository.likeComment(
                LikeCommentRequest(
                    cid = commentId,
                    isLiked = isLiked,
                ),
            )
            // A null result restores the original state; in the first example above, unliked with
            // 3.
            ret ?: updateCommentLikeStatus(
                commentId,
                isParentComment,
                originLiked,
                originLikeNum
            )
        }
    }

    /**
     * A root comment is removed from both lists; a child is removed from its parent's children,
     * and that parent's replyNumber drops by one.
     */
    private fun deleteCommentData(commentId: String, isParentComment: Boolean) {
        when {
            isParentComment -> {
                rootComments = rootComments.filterNot { it.id == commentId }
                newAddedComments = newAddedComments.filterNot { it.id == commentId }
            }

            else -> {
                rootComments = rootComments.map { pc ->
                    val filteredChildren = pc.children?.filterNot { it.id == commentId }
                    // Lists are compared by equality, so a parent that did not contain the id, or
                    // has null children, is kept as it was and its replyNumber is untouched.
                    if (filteredChildren != pc.children)
                        pc.copy(replyNumber = pc.replyNumber - 1, children = filteredChildren)
                    else pc
                }
                newAddedComments = newAddedComments.map { pc ->
                    val filteredChildren = pc.children?.filterNot { it.id == commentId }
                    if (filteredChildren != pc.children)
                        pc.copy(replyNumber = pc.replyNumber - 1, children = filteredChildren)
                    else pc
                }
            }
        }
    }

    /**
     * 更新评论点赞状态（内部方法）
     */
    private fun updateCommentLikeStatus(
        commentId: String,
        isParentComment: Boolean,
        isLiked: Boolean,
        likeNumber: Int
    ) {
        // Sets likeNumber and isLiked on the matching root comment, or on the matching child of
        // any root, and leaves everything else as it is.
        val updateList: (List<CommentModel>) -> List<CommentModel> = { allComments ->
            when {
                isParentComment -> allComments.map { comment ->
                    if (comment.id == commentId) comment.copy(
                        likeNumber = likeNumber,
                        isLiked = isLiked
                    ) else comment
                }

                else -> allComments.map { parentComment ->
                    val updatedChildren = parentComment.children?.map { child ->
                        if (child.id == commentId) child.copy(
                            likeNumber = likeNumber,
                            isLiked = isLiked
                        ) else child
                    }
                    // Copies the parent only when one of its children changed, detected by
                    // comparing the mapped list with the original.
                    if (updatedChildren != parentComment.children) parentComment.copy(
                        children = updatedChildren
                    ) else parentComment
                }
            }
        }

        // Both lists are updated, because the comment may be in either one.
        rootComments = updateList(rootComments)
        newAddedComments = updateList(newAddedComments)
    }

    /**
     * 查找评论或子评论
     */
    private fun findComment(commentId: String, isParentComment: Boolean): CommentModel? {
        // Searches loaded root comments first and then comments posted here; for a child, only the
        // direct children of root comments are searched.
        return when {
            isParentComment ->
                rootComments.find { it.id == commentId }
                    ?: newAddedComments.find { it.id == commentId }

            else -> {
                rootComments.firstNotNullOfOrNull { pc ->
                    pc.children?.find { it.id == commentId }
                } ?: newAddedComments.firstNotNullOfOrNull { pc ->
                    pc.children?.find { it.id == commentId }
                }
            }
        }
    }

    // 设置回复帖子
    fun setReplyToPost(postId: String?) {
        replyToPostObj = postId
    }

    // 设置回复评论
    fun setReplyToComment(comment: CommentModel?) {
        replyToCommentObj = comment
    }

    // 清除评论状态
    fun clearCommentState() {
        // Resets comment paging, lists, the reply target, the count and the typed text;
        // commentImageUri and replyToPostObj keep their values.
        rootComments = emptyList()
        newAddedComments = emptyList()
        selectedParentComment = null
        rootCommentsLastSessionId = null
        isLoadingMoreRootComments = false
        hasMoreRootComments = true
        childCommentsLastSessionId.clear()
        isLoadingChildComments.clear()
        hasMoreChildComments.clear()

        replyToCommentObj = null

        commentNum = 0
        newMessage = ""
    }

    // 清除相关帖子状态
    fun clearRelatedPostsState() {
        // Resets related-post paging so the next loadRelatedPosts call starts from the first page.
        isLoadingMoreRelatedPosts = false
        hasMorePosts = true
        relatedPosts = emptyList()
        totalPostsNum = 0
        postLastSessionId = null
    }


    /**
     * 点赞帖子
     */
    suspend fun likePost(
        postId: String,
        type: String,
        sharedViewModel: SharedViewModel,
    ) {
        // Sends one reaction of the given type and, on a non-null response, updates the screen
        // counters, related posts and the shared view model.
        withContext(Dispatchers.IO) {
            val response = postsRepository.likePost(
                PostsLikeRequest(
                    uid = postId,
                    like = type
                )
            )
            // Only the flag of the matching type is set; any other type string sets no flag,
            // leaves the related posts' flags unchanged and passes 0 to recordPostLikeUpdate.
            response?.let { res ->
                // 更新本地点赞状态
                when (type) {
                    "Like" -> likeActive = true
                    "Flower" -> flowerActive = true
                    "What" -> whatActive = true
                    "Bomb" -> bombActive = true
                }
                // All four counters are overwritten from the response, and a missing value becomes
                // 0, not the previous count.
                likeNum = res.like ?: 0
                flowerNum = res.flower ?: 0
                whatNum = res.what ?: 0
                bombNum = res.bomb ?: 0
                // Updates the same post in relatedPosts so its card shows the same counts.
                updateRelatedPostLikeStatus(postId, type, res)
                // 同步到SharedViewModel
                sharedViewModel.recordPostLikeUpdate(postId, type, true, when (type) {
                    "Like" -> res.like ?: 0
                    "Flower" -> res.flower ?: 0
                    "What" -> res.what ?: 0
                    "Bomb" -> res.bomb ?: 0
                    else -> 0
                })
            }
        }
    }

    /**
     * Updates each reaction entry that exists on the matching related post; a null likeDetail or
     * entry stays null, and a missing response count keeps the previous count.
     */
    private fun updateRelatedPostLikeStatus(
        postId: String,
        type: String,
        res: PostsLikeResponse
    ) {
        // Only posts whose uid equals postId change; every other post is passed through as it is.
        relatedPosts = relatedPosts.map { post ->
            if (post.uid == postId) {
                post.copy(
                    likeDetail = post.likeDetail?.copy(
                        like = post.likeDetail?.like?.copy(
                            count = res.like ?: post.likeDetail?.like?.count ?: 0,
                            liked = if (type == "Like") true else post.likeDetail?.like?.liked
                                ?: false
                        ),
                        flower = post.likeDetail?.flower?.copy(
                            count = res.flower ?: post.likeDetail?.flower?.count ?: 0,
                            liked = if (type == "Flower") true else post.likeDetail?.flower?.liked
                                ?: false
                        ),
                        what = post.likeDetail?.what?.copy(
                            count = res.what ?: post.likeDetail?.what?.count ?: 0,
                            liked = if (type == "What") true else post.likeDetail?.what?.liked
                                ?: false
                        ),
                        bomb = post.likeDetail?.bomb?.copy(
                            count = res.bomb ?: post.likeDetail?.bomb?.count ?: 0,
                            liked = if (type == "Bomb") true else post.likeDetail?.bomb?.liked
                                ?: false
                        )
                    )
                )
            } else {
                post
            }
        }

    }

    /**
     * 收藏帖子
     */
    suspend fun collectPost(postId: String, star: Boolean): Boolean? {
        // The request carries collect = !star, and only a response of true sets the related post's
        // collected field to star; the raw response is returned to the caller.
        return withContext(Dispatchers.IO) {
            val response = postsRepository.collectPost(
                PostsCollectRequest(
                    uid = postId,
                    collect = !star
                )
            )
            // A false or null response leaves relatedPosts as they are.
            if (response == true) {
                // 更新本地收藏状态
                updateRelatedPostCollectStatus(postId, star)
            }
            response
        }
    }

    /**
     * 更新相关帖子的收藏状态
     */
    private fun updateRelatedPostCollectStatus(postId: String, collected: Boolean) {
        relatedPosts = relatedPosts.map { post ->
            if (post.uid == postId) {
                post.copy(collected = collected)
            } else {
                post
            }
        }
    }

    /**
     * 关注用户
     */
    suspend fun followUser(userId: String, follow: Boolean): Int? {
        // Sends unfollow = !follow and returns the server's integer result unchanged.
        return withContext(Dispatchers.IO) {
            val response = usersRepository.followUser(
                FollowUserRequest(
                    uid = userId,
                    unfollow = !follow
                )
            )
            // Only a result of 1 marks the author's related posts as followed or unfollowed.
            if (response == 1) {
                updateRelatedPostFollowStatus(userId, follow)
            }
            response
        }
    }

    /**
     * 更新关注状态
     */
    private fun updateRelatedPostFollowStatus(userId: String, follow: Boolean) {
        // Every related post whose author has this userId is updated, not only one.
        relatedPosts = relatedPosts.map { post ->
            if (post.userInfo.userId == userId) {
                post.copy(userInfo = post.userInfo.copy(isFollowing = follow))
            } else {
                post
            }
        }
    }

    /**
     * 上传图片，将CosImageUploader的回调转为挂起函数
     * */
    private suspend fun uploadImageUri(uri: Uri, imageName: String): String =
        suspendCancellableCoroutine { cont ->
            val uploader = imageUploader ?: run {
                // Without an uploader the coroutine resumes with an exception at once, and the
                // upload callback is never registered.
                cont.resumeWithException(IllegalStateException("Image uploader is not set"))
                return@suspendCancellableCoroutine
            }
            uploader.uploadImageUri(
                uri,
                object : CosImageUploader.UploadCallback {
                    override fun onStart() {
                        this@PostDetailViewModel.isUploading = true
                    }

                    // The remote path becomes the result of uploadImageUri; the onCancellation
                    // lambda does nothing.
                    override fun onSuccess(remotePath: String, localUri: Uri) {
                        cont.resume(remotePath) {}
                    }

                    override fun onFail(message: String) {
                        cont.resumeWithException(Exception(message))
                    }

                    // isUploading is switched back off here in the completion callback, not in
                    // onSuccess or onFail.
                    override fun onComplete() {
                        this@PostDetailViewModel.isUploading = false
                    }
                },
                imageName
            )
        }

    /**
     * 上传评论图片 需要与接口同步
     * */
    suspend fun uploadCommentImage(): String? {
        // Returns null when no image is picked; otherwise returns the remote path and clears
        // commentImageUri once the upload succeeds.
        val uri = commentImageUri ?: return null
        return try {
            // The file name carries the current time in milliseconds, so each upload uses a
            // different name.
            uploadImageUri(uri, "comment_image_${System.currentTimeMillis()}.png").also {
                // 上传完就清空
                commentImageUri = null
            }
        } catch (e: Exception) {
            // Cancellation is rethrown; any other failure is turned into null, the picked image
            // is kept and callers post nothing.
            if (e is CancellationException) throw e
            null
        }
    }

    /**
     * Reports the post with a fixed type of 1 and no family or description, and returns the
     * repository's result.
     */
    suspend fun tipOffPost(postId: String): Boolean? {
        return withContext(Dispatchers.IO) {
            postsRepository.tipOffPost(
                PostsTipOffRequest(
                    family = null,
                    uid = postId,
                    type = 1,
                    desc = null
                )
            )
        }
    }

    // 分享表单
    var isShareSheetVisible by mutableStateOf(false)

    // 分享平台选项
    val sharePlatforms = listOf(
        SharePlatform(
            id = "wechat",
            name = "微信",
            iconResId = R.drawable.wechat
        )
    )

    /**
     * The mutable flow stays private and callers read it through the read-only shareResult.
     */
    private val _shareResult = MutableStateFlow<ShareResult?>(null)
    val shareResult: StateFlow<ShareResult?> = _shareResult.asStateFlow()

    // ========== 分享功能 ==========

    /**
     * 显示分享表单
     */
    fun showShareSheet() {
        isShareSheetVisible = true
    }

    /**
     * 隐藏分享表单
     */
    fun hideShareSheet() {
        isShareSheetVisible = false
    }

    /**
     * 删除评论
     * @return 是否删除成功
     */
    suspend fun deleteComment(cid: String, isParentComment: Boolean): Boolean {
        // Local comment lists are patched only when the server reports success; the boolean result
        // is returned either way.
        return withContext(Dispatchers.IO) {
            val response = postsRepository.deleteComment(cid)
            if (response) {
                deleteCommentData(cid, isParentComment)
            }
            response
        }
    }

    /**
     * 分享帖子到指定平台
     */
    fun shareToplatform(platformId: String) {
        // Shows a toast and closes the sheet when no post is set; otherwise it starts the share in
        // viewModelScope and closes the sheet at once, without waiting for the share to finish.
        val post = currentPost
        if (post == null) {
            toaster.toast("没有可分享的内容")
            hideShareSheet()
            return
        }

        // A null title or text is replaced by fixed default text, and the link is built from the
        // post's uid.
        val shareContent = ShareContent(
            post.title ?: "分享内容",
            post.text ?: "来自兔兔鸭的精彩内容",
            post.cover,
            "https://share.example/post/${post.uid}",
            post.uid
        )

        viewModelScope.launch {
            val result = shareToPlatformContent(platformId, this@PostDetailViewModel, shareContent)
            // A null result from shareToPlatformContent shows the same toast as having no post.
            if (result == null) {
                toaster.toast("没有可分享的内容")
            }
        }

        // 隐藏分享表单
        hideShareSheet()
    }
}
