/*
 * Holds the state for a post detail screen that pages sideways through a post and its related
 * posts, each page with its own comment thread. Related posts are loaded into relatedPosts, and
 * currentPageIndex and currentPost track the visible page. Comment lists, paging flags and id
 * histories for each post live in PostPageState objects, created lazily by post id. Comment, like,
 * collect and follow results replace whole lists, so Compose sees the change, and they are also
 * written to currentPost and the shared MutationViewModel. Network calls run on Dispatchers.IO
 * behind busy flags that drop overlapping calls, and most actions first report the seconds elapsed
 * since viewStartTimestamp.
 */
package com.synelor.ducduc.ui.screens.post.detail

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import android.text.TextUtils
import android.util.Log

import androidx.compose.foundation.pager.PagerState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.dp
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope

import com.synelor.ducduc.AIIMAGE_TAB_INDEX_GIFIFY
import com.synelor.ducduc.AIIMAGE_TAB_INDEX_REMIX
import com.synelor.ducduc.R
import com.synelor.ducduc.cache.PageCacheManager
import com.synelor.ducduc.network.model.CommentModel
import com.synelor.ducduc.network.model.PostModel
import com.synelor.ducduc.network.model.PostState
import com.synelor.ducduc.network.model.ShareUtils
import com.synelor.ducduc.network.request.CommentListRequest
import com.synelor.ducduc.network.request.PostElementInfo
import com.synelor.ducduc.network.request.PostsCollectRequest
import com.synelor.ducduc.network.request.PostsListRequest
import com.synelor.ducduc.network.request.PushPostOrCommentRequest
import com.synelor.ducduc.network.request.QueryFamilyPostsRequest
import com.synelor.ducduc.network.response.PostElement
import com.synelor.ducduc.network.response.Template
import com.synelor.ducduc.repository.PostsRepository
import com.synelor.ducduc.repository.UsersRepository
import com.synelor.ducduc.ui.BasePostViewModel
import com.synelor.ducduc.ui.MutationViewModel
import com.synelor.ducduc.ui.PostAction
import com.synelor.ducduc.ui.SharedViewModel
import com.synelor.ducduc.ui.Toaster
import com.synelor.ducduc.ui.screens.post.IPostModel
import com.synelor.ducduc.ui.screens.post.comment.CommentReplyType
import com.synelor.ducduc.ui.screens.post.comment.CommitCommentStatus
import com.synelor.ducduc.ui.utils.update.PostCollectUtils
import com.synelor.ducduc.ui.utils.update.PostContentUtils
import com.synelor.ducduc.ui.utils.update.PostLikeUtils
import com.synelor.ducduc.utils.CosImageUploader
import com.synelor.ducduc.utils.GlobalHolder
import com.synelor.ducduc.utils.ReportCollectUpdate
import com.synelor.ducduc.utils.ReportComment
import com.synelor.ducduc.utils.ReportExitUpdateBrowsing
import com.synelor.ducduc.utils.ReportFollowUser
import com.synelor.ducduc.utils.ReportLikeComment
import com.synelor.ducduc.utils.ReportLikeUpdate
import com.synelor.ducduc.utils.reportCollectPost
import com.synelor.ducduc.utils.reportCommentButton
import com.synelor.ducduc.utils.reportCommentPost
import com.synelor.ducduc.utils.UserFollowUtils

import javax.inject.Inject

import kotlin.coroutines.resumeWithException
import kotlin.math.max

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext

/**
 * PostDetailPage的ViewModel
 */
class PostDetailViewModel @Inject constructor(
    postsRepository: PostsRepository,
    usersRepository: UsersRepository,
    toaster: Toaster,
    shareUtils: ShareUtils,
    private val savedStateHandle: SavedStateHandle,
    private val mutationViewModel: MutationViewModel
) : BasePostViewModel(postsRepository, usersRepository, shareUtils, toaster) {

    /**
     * Must be assigned before any comment image is uploaded. While it is null, uploadImageUri
     * fails at once with "Image uploader not initialized", and uploadCommentImage turns that
     * failure into null.
     */
    var imageUploader: CosImageUploader? = null

    // 公共属性
    var postId: String = savedStateHandle.get<String>("postId") ?: ""

    var likeEmojiPaylod: LikeEmojiPayload? by mutableStateOf(null)

    var emojiInitialized by mutableStateOf(false)

    // 配置恢复相关：标识是否需要保存/恢复状态
    var keepState by mutableStateOf(false)


    var autoScrollToCommentArea by mutableStateOf(false)

    var useMagicRabbit by mutableStateOf(false)

    // 配置恢复相关：标识是否需要恢复输入框状态
    var needRestore by mutableStateOf(true)


    // 发送图片和文本相关
    // 是否正在上传图片标识
    var isUploading by mutableStateOf(false)

    // 当前选择的图片URI，初始为空
    var commentImageUri: Uri? by mutableStateOf(null)

    // 评论部分回复中的信息
    var newMessage by mutableStateOf("")

    /**
     * Comment being replied to. When it is set, its uid keys the cached draft text. For replies to
     * child comments, its parentId picks the root comment that receives the new reply.
     */
    var replyToCommentObj: CommentModel? by mutableStateOf(null)

    var replyToPostObj: String? by mutableStateOf(null)

    var replyType: CommentReplyType by mutableStateOf(CommentReplyType.ReplyRoot)

    var replyEntryCommentObj: CommentModel? by mutableStateOf(null)

    // 普通传播归属的列表数据信息
    var postLastSessionId: String? by mutableStateOf(null)

    /**
     * Counts the posts still left to page in, not all posts. loadRelatedPosts sets it to total
     * minus page size, and loadFamilyPosts sets it to the number of extra ids minus
     * loadedExtraIdIndex.
     */
    var totalPostsNum by mutableIntStateOf(0)

    /**
     * Gate shared by both related-post loaders. Passing refresh = true forces it back to true, so
     * a new first-page load can always start.
     */
    var hasMorePosts by mutableStateOf(false)

    // fork归属的列表数据只Familyid信息
    var relatedExtraIds by mutableStateOf<List<String>>(emptyList())

    /**
     * Offset subtracted from the size of relatedExtraIds when loadFamilyPosts computes
     * totalPostsNum.
     */
    var loadedExtraIdIndex by mutableIntStateOf(0)

    /**
     * One busy flag for both loadRelatedPosts and loadFamilyPosts, so a call to either one is
     * dropped while the other is still running.
     */
    var isLoadingMoreRelatedPosts by mutableStateOf(false)

    // 页面切换状态
    var isChangingPost by mutableStateOf(false)

    // 页面专属的评论数据存储，使用mutableStateMapOf管理每个页面评论信息
    private val pageStates: MutableMap<String, PostPageState> = mutableStateMapOf()

    /**
     * Written only through setPosterOffset, because the setter is private.
     */
    var posterOffsetSize: IntSize by mutableStateOf(IntSize.Zero)
        private set

    fun setPosterOffset(size: IntSize) {
        posterOffsetSize = size
    }

    // 获取或创建指定postId的PageState
    fun getPageState(postId: String): PostPageState {
        // Creates an empty PostPageState the first time an id is asked for, so callers never get
        // null. Each post keeps its own comment lists while the user swipes between pages.
        return pageStates.getOrPut(postId) {
            PostPageState()
        }
    }

    // 清除当前post及所有页面的PageState
    fun clearPageStates() {
        // Also drops currentPost. initializeCurrentPost returns early whenever currentPost is set,
        // so this lets it run again.
        currentPost = null
        pageStates.clear()
    }

    // 评论提交状态 初始状态
    var commitCommentStatus: CommitCommentStatus by mutableStateOf(
        CommitCommentStatus.None
    )

    // ai魔法促发弹出指定模板的post信息
    var aiMagicPost: IPostModel? by mutableStateOf(null)
    var aiMagicPostElement: PostElement? by mutableStateOf(null)

    // 信息长摁的状态信息
    var longClickCommentObj by mutableStateOf<Pair<CommentModel?, Boolean>>(Pair(null, false))
    /**
     * Set by showDeleteCopyDialog together with longClickCommentObj, which holds the pressed
     * comment and whether it is a root comment.
     */
    var isShowDeletCopyDialog by mutableStateOf(false)

    // 状态最底部UI状态
    var isForkBoxCollapsed by mutableStateOf(false)  // 折叠状态
    /**
     * Fork box widths in pixels, as kept by updateForkBoxMeasurements, which derives
     * maxForkBoxOffset from them.
     */
    var boxWidth by mutableFloatStateOf(0f)
    var originalBoxWidth by mutableFloatStateOf(0f)

    var bottomHeight by mutableFloatStateOf(0f)
    var forkBoxOffset by mutableFloatStateOf(0f)  // 滑动偏移量

    // 折叠状态底部的偏移量
    var maxForkBoxOffset by mutableFloatStateOf(-42f)

    // 素材输入栏的组件名与输入文本
    var materialInputBarTextValue by mutableStateOf("" to "")
        /**
         * Holds the component name and its input text as one pair, so both values always change
         * together.
         */
        private set

    fun updateAiMagicPost(post: IPostModel?) {
        Log.e("updateAiMagicPost", "post\uff1a $post")
        aiMagicPost = post
        // 只有一个元素时直接选中该元素
        val elements = aiMagicPost?.elements
        // With exactly one element, that element is selected right away. With zero or several
        // elements, or a null post, the earlier aiMagicPostElement selection stays as it was.
        if (elements != null && elements.size == 1) {
            updateAiMagicPostElement(elements[0])
        }
    }

    fun updateAiMagicPostElement(postElement: PostElement) {
        Log.e("updateAiMagicPostElement", "postElement\uff1a $postElement")
        aiMagicPostElement = postElement
        // The remix selection gets a copy, so it is a separate object from aiMagicPostElement.
        selectedRemixPostElement = postElement.copy()
    }

    // 保存评论列表的滚动位置
    val commentScrollPositions = mutableStateMapOf<String, ScrollPosition>()
    /**
     * Both maps key positions by post id, so going back to an earlier page restores that page's
     * own scroll position.
     */
    val postContentScrollPositions = mutableStateMapOf<String, ScrollPosition>()

    // 当前页码
    var currentPageIndex by mutableIntStateOf(0)

    // 静态数据预览的模板信息
    var selectedGifTemplate: Template? = null

    // 选择局部图片的信息
    var selectedRemixPostElement: PostElement? by mutableStateOf(null)

    // 对于当前post是不是需要定时任务去检查remix数据的生产情况
    var isTaskCheckerWork by mutableStateOf(true)

    // 根据tab类型进行post Remix任务的锁状态
    var aiGenerateButtonLockStatus: MutableMap<Int, Pair<Boolean, Int>> by mutableStateOf(LinkedHashMap())

    // 海报位图
    var posterBitmap by mutableStateOf<Bitmap?>(null)

    fun saveCommentScrollPosition(postId: String, index: Int, offset: Int) {
        commentScrollPositions[postId] = ScrollPosition( index, offset)
    }

    /**
     * A null id or an id with nothing saved gives a default ScrollPosition.
     */
    fun getCommentScrollPosition(postId: String?): ScrollPosition {
        if (postId == null) return ScrollPosition()
        return commentScrollPositions[postId] ?: ScrollPosition()
    }

    fun savePostContentScrollPosition(postId: String, index: Int, offset: Int) {
        postContentScrollPositions[postId] = ScrollPosition(index, offset)
    }

    fun getPostContentScrollPosition(postId: String): ScrollPosition {
        return postContentScrollPositions[postId] ?: ScrollPosition()
    }

    // 更新当前页码
    fun updateCurrentPageIndex(index: Int) {
        // Indices outside relatedPosts are ignored. For example, with three related posts, index 3
        // or -1 changes nothing and sends no report.
        if (index >= 0 && index < relatedPosts.size) {
            // The exit report describes the page being left: it uses the old currentPost and
            // currentPageIndex, which change only afterwards. Time is in seconds, so 4500 ms gives
            // 4.5.
            val totalTime = (System.currentTimeMillis() - viewStartTimestamp) / 1000f
            // 普通翻页曝光信息的保存
            ReportExitUpdateBrowsing(
                currentPost,
                currentPageIndex,
                totalTime
            )
            currentPageIndex = index
            // currentPost follows the pager, so actions such as liking, sharing or deleting a
            // comment apply to the post now on screen.
            currentPost = relatedPosts[index]
        }
    }

    fun updateForkBoxMeasurements(
        boxWidth: Float,
        originalWidth: Float,
        density: Density
    ) {
        this.boxWidth = boxWidth
        this.originalBoxWidth = originalWidth

        // 计算最大偏移量（完全折叠时）
        if (boxWidth <= 0) {
            // 初始状态保持当前偏移量
            with(density) { 42.dp.toPx() }
        } else {
            // Worked example at density 1: boxWidth 300 and originalWidth 200 give 300 - 200 - 24
            // = 76, so maxForkBoxOffset becomes -76. With boxWidth 230, 230 - 200 - 24 = 6 is
            // raised to the 20 floor, giving -20.
            val margin = with(density) { 24.dp.toPx() }
            // 计算基于测量宽度的偏移量
            maxForkBoxOffset = -(boxWidth - originalBoxWidth - margin).coerceAtLeast(with(density) { 20.dp.toPx() })
        }
    }

    fun getCurrentForkBoxOffset(): Float {
        return if (isForkBoxCollapsed) {
            // Turns the negative maximum into a positive distance. With maxForkBoxOffset at -76, a
            // collapsed box reports 76 and an expanded box reports 0.
            maxForkBoxOffset * -1
        } else {
            0f
        }
    }

    fun updateBottomHeight(height: Float) {
        bottomHeight = height
    }

    /**
     * Resets only layout measurements, the page index and saved scroll positions. pageStates and
     * relatedPosts are left as they are.
     */
    fun clearUIStates() {
        isChangingPost = false
        isForkBoxCollapsed = false
        boxWidth = 0f
        originalBoxWidth = 0f
        bottomHeight = 0f
        forkBoxOffset = 0f
        currentPageIndex = 0
        commentScrollPositions.clear()
        postContentScrollPositions.clear()
    }

    /**
     * 加载关联的传播内容
     */
    suspend fun loadRelatedPosts(postId: String, familyId: String?, refresh: Boolean = true) {
        // Refresh starts paging from the first page again: it clears the session cursor and
        // reopens hasMorePosts before the guard below is checked.
        if (refresh) {
            hasMorePosts = true
            postLastSessionId = null
        }
        // Returns without doing anything when paging is finished or another related-post load is
        // running. Scroll triggers that fire repeatedly therefore send only one request at a time.
        if (!hasMorePosts || isLoadingMoreRelatedPosts) return
        isLoadingMoreRelatedPosts = true

        withContext(Dispatchers.IO) {
            try {
                // Asks for 15 posts per page, ranked, within the given family, and continues after
                // the session id from the last response.
                val request = PostsListRequest(
                    feed = false,
                    userId = null,
                    familyId = familyId,
                    lastSessionId = postLastSessionId,
                    pageNumber = 15,
                    sort = "rank",
                )
                val resp = postsRepository.getPostsList(request)
                if (resp != null) {
                    // The session id from each response becomes the cursor for the next
                    // non-refresh call.
                    postLastSessionId = resp.sessionId
                    // Example: total 40 with pageSize 15 leaves hasMorePosts true and
                    // totalPostsNum 25. Total 10 with pageSize 15 gives false and max(-5, 0) = 0.
                    hasMorePosts = resp.total > resp.pageSize
                    totalPostsNum = max(resp.total - resp.pageSize, 0)
                    // The opened post is removed from the server list, because on refresh it is
                    // placed from currentPost instead.
                    val filterAndSortedList = resp.list.filter { it.uid != postId }
                    if (refresh) {
                        // The main post is the one without a familyId. currentPost is preferred
                        // when it qualifies; otherwise the first such post in the response is
                        // used.
                        val mainPost = currentPost?.takeIf { it.familyId == null }
                            ?: filterAndSortedList.firstOrNull { it.familyId == null }
                        val remixPosts = buildList {
                            if (currentPost?.familyId != null) {
                                add(currentPost!!)
                            }
                            addAll(filterAndSortedList.filter { it.familyId != null })
                        }
                        // On refresh the pager order is the main post first, if any, then
                        // currentPost when it is a remix, then the other remixes. With a remix
                        // currentPost, it lands at index 1.
                        relatedPosts = listOfNotNull(mainPost) + remixPosts
                    } else {
                        // Later pages are appended in server order, without regrouping into main
                        // post and remixes.
                        relatedPosts = relatedPosts + filterAndSortedList
                    }
                }
            } finally {
                // The flag is cleared even when the request throws. The exception itself still
                // reaches the caller, because there is no catch here.
                isLoadingMoreRelatedPosts = false
            }
        }
    }

    suspend fun loadFamilyPosts(postId: String, familyId: String?, refresh:Boolean = true ) {
        if (refresh) {
            hasMorePosts = true
        }
        if (!hasMorePosts || isLoadingMoreRelatedPosts) return
        isLoadingMoreRelatedPosts = true

        withContext(Dispatchers.IO) {
            try {
                // Without a familyId, the post's own id is used as the family. The page size is
                // 15.
                val request = QueryFamilyPostsRequest(postId, familyId?: postId, 15)
                val resp = postsRepository.queryFamilyPosts(request)
                if (resp != null) {
                    // Any non-empty extraIds list counts as more to load.
                    hasMorePosts = resp.extraIds.isNotEmpty()
                    // Example: 12 extra ids with loadedExtraIdIndex 0 gives totalPostsNum 12.
                    totalPostsNum = resp.extraIds.size - loadedExtraIdIndex
                    relatedExtraIds = resp.extraIds
                    // The same grouping rules as loadRelatedPosts apply to the returned members.
                    val filterAndSortedList = resp.members.filter { it.uid != postId }
                    if (refresh) {
                        val mainPost = currentPost?.takeIf { it.familyId == null }
                            ?: filterAndSortedList.firstOrNull { it.familyId == null }
                        val remixPosts = buildList {
                            if (currentPost?.familyId != null) {
                                add(currentPost!!)
                            }
                            addAll(filterAndSortedList.filter { it.familyId != null })
                        }
                        relatedPosts = listOfNotNull(mainPost) + remixPosts
                    } else {
                        relatedPosts = relatedPosts + filterAndSortedList
                    }
                }
            } finally {
                isLoadingMoreRelatedPosts = false
            }
        }
    }

    // 评论相关
    /**
     * 加载根评论
     */
    suspend fun loadRootComments(postId: String, refresh:Boolean = false) {
        // refresh only decides between replacing and appending. It does not reset
        // hasMoreRootComments, so once a post has reported no more root comments, even a refresh
        // call returns here.
        val pageState = getPageState(postId)
        val isLoading = pageState.isLoadingMoreRootComments
        if (isLoading || !pageState.hasMoreRootComments) return
        pageState.isLoadingMoreRootComments = true

        withContext(Dispatchers.IO) {
            try {
                // history sends the ids already shown, so the server can leave them out of the
                // next batch of 40.
                val req = CommentListRequest(
                    familyId = postId,
                    number = 40,
                    mode = "post",
                    history = pageState.historyCommentIds
                )
                val resp = postsRepository.getComments(req)
                if (resp != null) {
                    // refresh replaces the list. Otherwise the new batch goes after the existing
                    // root comments.
                    pageState.rootComments = if (refresh) {
                        resp.list // 初始化加载时，直接替换列表
                    } else {
                        pageState.rootComments + resp.list // 分页加载时，追加到末尾
                    }

                    // 记录根评论及其子评论的ID，用于后续分页请求
                    pageState.historyCommentIds.clear()
                    // The history is rebuilt from every loaded root comment, not only the new
                    // batch. Each root's child history is reset to the children it now carries,
                    // which drops ids that earlier loadChildComments calls had recorded.
                    for (rootCommentModel in pageState.rootComments) {
                        pageState.historyCommentIds.add(rootCommentModel.uid)

                        pageState.historyChildCommentIdsMap[rootCommentModel.uid] = mutableListOf()
                        rootCommentModel.children?.forEach { childCommentModel ->
                            pageState.historyChildCommentIdsMap[rootCommentModel.uid]?.add(childCommentModel.uid)
                        }
                    }

                    // For example, remainingNumber 0 ends root paging for this post.
                    pageState.hasMoreRootComments = resp.remainingNumber > 0
                    // Counts root comments only. Replies inside children are not included.
                    pageState.commentNum = pageState.rootComments.size
                }
            } catch (e: Exception) {
                // Errors are logged and swallowed, so the caller sees no failure. The finally
                // block still clears the loading flag.
                e.printStackTrace()
            } finally {
                pageState.isLoadingMoreRootComments = false
            }
        }
    }

    /**
     * 加载子评论数据
     */
    suspend fun loadChildComments(postId: String, parentCommentId: String) {
        val pageState = getPageState(postId)
        // A parent seen for the first time counts as not loading and as having more, so its first
        // expand always sends a request.
        val isLoading = pageState.isLoadingChildComments[parentCommentId] ?: false
        val hasMore = pageState.hasMoreChildComments[parentCommentId] ?: true

        if (isLoading || !hasMore) return
        pageState.isLoadingChildComments[parentCommentId] = true

        withContext(Dispatchers.IO) {

            try {
                // In "comment" mode the parent comment id goes in familyId, together with the
                // child ids already shown under that parent.
                val req = CommentListRequest(
                    familyId = parentCommentId,
                    number = 40,
                    mode = "comment",
                    history = pageState.historyChildCommentIdsMap[parentCommentId] ?: mutableListOf()
                )
                val resp = postsRepository.getComments(req)

                if (resp != null) {

                    // Only the matching root comment is copied, with the new replies appended
                    // after its existing children. Other roots keep their identity.
                    pageState.rootComments = pageState.rootComments.map { rootComment ->
                        if (rootComment.uid == parentCommentId) {
                            rootComment.copy(
                                children = (rootComment.children ?: emptyList()) + resp.list
                            )
                        } else {
                            rootComment
                        }
                    }
                    // Ids already shown under this parent are extended with the new batch, so the
                    // next page request excludes them.
                    val lastComments = pageState.historyChildCommentIdsMap[parentCommentId] ?: mutableListOf()
                    resp.list.forEach {
                        lastComments.add(it.uid)
                    }
                    pageState.historyChildCommentIdsMap[parentCommentId] = lastComments
                    // Paging state is kept per parent comment, so each thread stops on its own.
                    pageState.hasMoreChildComments[parentCommentId] = resp.remainingNumber > 0
                }
            } catch (e: Exception) {
                e.printStackTrace()
            } finally {
                pageState.isLoadingChildComments[parentCommentId] = false
            }
        }
    }

    /**
     * Adds new replies to both rootComments and newAddedComments. If parentCommentId is a root
     * comment, all new replies are put first and replyNumber grows by their count. If it is a
     * child comment, only the first new reply is inserted right after that child and replyNumber
     * grows by one; that branch requires a non-empty list.
     */
    private fun updateNewAddedCommentsChildren(
        postId: String ,
        parentCommentId: String,
        newChildComments: List<CommentModel>,
        entryPosition: Int?
    ) {
        val pageState = getPageState(postId)

        pageState.rootComments = pageState.rootComments.map { rootComment ->

            if (rootComment.uid != parentCommentId) {
                val children = rootComment.children ?: emptyList()
                // Looks for the parent among this root's children. A miss leaves the root
                // unchanged.
                val entryIndex = children.indexOfFirst { it.uid == parentCommentId }
                if (entryIndex != -1) {
                    val newChildrenList = children.toMutableList()
                    newChildrenList.add(entryIndex + 1, newChildComments[0])
                    rootComment.copy(
                        replyNumber = rootComment.replyNumber + 1,
                        children = newChildrenList
                    )
                } else {
                    rootComment
                }
            } else {
                val children = rootComment.children ?: emptyList()
                // Example: a root with children [c1, c2] and new replies [n1] becomes [n1, c1,
                // c2].
                val updatedChildren = newChildComments + children

                rootComment.copy(
                    replyNumber = rootComment.replyNumber + newChildComments.size,
                    children = updatedChildren
                )
            }
        }


        // The same rules are applied to newAddedComments, so a root comment held in both lists
        // stays consistent.
        pageState.newAddedComments = pageState.newAddedComments.map { rootComment ->

            if (rootComment.uid != parentCommentId) {
                val children = rootComment.children ?: emptyList()
                val entryIndex = children.indexOfFirst { it.uid == parentCommentId }
                if (entryIndex != -1) {
                    val newChildrenList = children.toMutableList()
                    newChildrenList.add(entryIndex + 1, newChildComments[0])
                    rootComment.copy(
                        replyNumber = rootComment.replyNumber + 1,
                        children = newChildrenList
                    )
                } else {
                    rootComment
                }
            } else {
                val children = rootComment.children ?: emptyList()
                val updatedChildren = newChildComments + children

                rootComment.copy(
                    replyNumber = rootComment.replyNumber + newChildComments.size,
                    children = updatedChildren
                )
            }
        }
    }

     /**
     * 上传评论中的图片并更新请求数据
         *
         * 这个函数处理评论提交前的图片上传流程：
         * 1. 遍历请求中的所有元素
         * 2. 对于包含本地URI的元素（本地图片），调用uploadCommentImage上传
         * 3. 用上传得到的远程URL替换本地URI
         * 4. 构建并返回最终的请求对象，可直接提交到后端
         *
         * 注意：这个函数会挂起当前协程直到所有图片上传完成
             *
             * @param request 原始的推送评论请求，可能包含本地图片URI
         * @return 更新后的请求对象，所有本地图片已替换为远程URL
         */
    private suspend fun uploadImagesAndUpdateRequest(request: PushPostOrCommentRequest): PushPostOrCommentRequest {
        // 上传所有图片并更新请求
        val processedElements = mutableListOf<PostElementInfo>()

        // 遍历所有元素，对包含本地URI的元素进行上传处理
        (request.elements ?: mutableListOf()).forEach { element: PostElementInfo ->
            if (element.localUri != null) {
                // 上传图片并获取远程URL
                val localImages = element.localUri
                // On failure uploadCommentImage returns null, and the request stops with an exception.
                // The element object itself is changed, so the caller's request sees the new
                // content and the cleared localUri too.
                val imageUrl = uploadCommentImage(localImages) ?: throw Exception("Image upload failed")
                // 更新元素内容为远程URL，并清除本地URI
                element.content = imageUrl
                // Because localUri is cleared on the element object itself, running this again on
                // the same request skips elements that were already uploaded.
                element.localUri = null
                processedElements.add(element)
            } else {
                // 不包含本地URI的元素直接保留
                processedElements.add(element)
            }
        }
        // 构建更新后的请求对象
        val updatedRequest = PushPostOrCommentRequest(
            text = newMessage,
            parentId = request.parentId,
            version = GlobalHolder.interfaceVersion,
            entryPostId = request.entryPostId,
            entryCommentId = request.entryCommentId,
            elements = processedElements
        )
        // The rebuilt request takes its text from newMessage and its version from GlobalHolder.
        // parentId, the entry ids and the processed elements are carried over from the given
        // request.
        return updatedRequest
    }

    /**
     * 提交评论或回复的方法
     *
     * 这是评论系统的核心方法，负责处理评论提交的完整流程：
     * 1. 上传评论中包含的图片到云存储
     * 2. 将评论数据发送到后端服务
     * 3. 处理各种类型的评论更新（根评论、回复根评论、回复子评论/回复）
     * 4. 更新UI状态以反映评论提交的结果
     *
     * @param request 包含评论内容、父评论ID、图片等信息的请求对象
     * @param isReply 是否为回复评论，false表示根评论，true表示回复某个评论
     * @param replyType 当isReply为true时，指示回复的类型（回复根评论还是回复子评论）
     */
    suspend fun commitComment(
        request: PushPostOrCommentRequest,
        isReply: Boolean,
        replyType: CommentReplyType
    ) {
        // 计算资源数量，用于埋点统计
        // pure_num: 没有assetId的元素数量
        // ai_resource_num: 带有assetId的元素数量
        var pure_num = 0
        // Example: one plain element and one element with assetId "a1" give pure_num 1 and
        // ai_resource_num 1. Null elements give 0 and 0.
        var ai_resource_num = 0
        request.elements?.forEach { element: PostElementInfo ->
            val assetId = element.assetId
            if (assetId.isNullOrEmpty()) {
                pure_num++
            } else {
                ai_resource_num++
            }
        }
        // 提交评论
        reportCommentButton(request.parentId ?: "", pure_num, ai_resource_num)

        // 防止重复提交：如果已经在提交中，直接返回
        if (commitCommentStatus == CommitCommentStatus.Commiting) return
        // A second call while a submit is in progress returns at the check above.
        // reportCommentButton has already been sent for it, because that report comes first.
        commitCommentStatus = CommitCommentStatus.Commiting
        // Page state is keyed by the postId property, the id read from saved state.
        val pageState = getPageState(postId)
        // 计算从浏览开始到现在的总时长（秒）
        val totalTime = (System.currentTimeMillis() - viewStartTimestamp) / 1000f
        // The report uses commentNum from before this submit.
        ReportComment(
            currentPost,
            currentPageIndex,
            pageState.commentNum,
            totalTime
        )

        // Image uploads and the commit both run on the IO dispatcher. Any exception from either
        // one ends in the catch below.
        withContext(Dispatchers.IO) {
            try {
                // 先上传所有图片，获取它们的远程URL
                val updatedRequest = uploadImagesAndUpdateRequest(request)

                // 发送评论到后端服务
                val commitedModel = postsRepository.commitComment(updatedRequest)

                // 处理评论提交的结果
                commitedModel?.let { comment ->
                    // 提交评论
                    reportCommentPost(request.parentId ?: "", pure_num, ai_resource_num, true)
                    // 根据评论类型更新本地状态
                    if (isReply) {
                        // 回复评论的情况
                        if (replyType == CommentReplyType.ReplyRoot) {
                            // 回复根评论：将新评论添加到对应根评论的children列表中
                            pageState.rootComments = pageState.rootComments.map { rootComment ->
                                if (rootComment.uid == request.parentId) {
                                    // A reply to a root comment is appended to that root's
                                    // children, marked not liked, with parentId set to the root
                                    // id.
                                    rootComment.copy(
                                        children = (rootComment.children ?: emptyList()) + comment.copy(
                                            isLiked = false,
                                            parentId = request.parentId
                                        )
                                    )
                                } else {
                                    rootComment
                                }
                            }
                        } else {
                            // 回复子评论：将新评论添加到对应根评论的children列表中，并设置referUser
                            val replyToComment = replyToCommentObj
                            // A reply to a child comment goes under the root that owns that child,
                            // found through replyToCommentObj's parentId. It copies referUser from
                            // the replied-to comment.
                            pageState.rootComments = pageState.rootComments.map { rootComment ->
                                if (rootComment.uid == replyToComment?.parentId) {
                                    rootComment.copy(
                                        children = (rootComment.children
                                            ?: emptyList()) + comment.copy(
                                            referUser = replyToComment?.referUser,
                                            isLiked = false,
                                            parentId = replyToComment?.parentId
                                        )
                                    )
                                } else {
                                    rootComment
                                }
                            }
                        }
                    } else {
                        // 根评论：直接添加到根评论列表的最前面
                        pageState.newAddedComments = listOf(comment) + pageState.newAddedComments
                        // A new root comment is put first in both newAddedComments and
                        // rootComments.
                        pageState.rootComments = listOf(comment) + pageState.rootComments
                    }

                    // 更新评论数量
                    pageState.commentNum++
                    currentPost = currentPost?.copy(commentNumber = (currentPost?.commentNumber ?: 0) + 1)

                    // 记录评论更新到全局ViewModel
                    currentPost?.let {
                        // Sends the new comment count to the shared model, so other screens
                        // showing this post can update.
                        mutationViewModel.recordPostCommentUpdate(it.uid, it.commentNumber.toLong())
                    }

                    // 清空输入框和图片选择
                    newMessage = ""
                    // The input is cleared only on success. On failure the typed text and the
                    // chosen image stay.
                    commentImageUri = null
                    // 设置提交成功状态
                    commitCommentStatus = CommitCommentStatus.Success
                } ?: run {
                    // 提交失败
                    commitCommentStatus = CommitCommentStatus.Fail
                    // A null response from the repository counts as failure and sends a failed
                    // comment report.
                    reportCommentPost(request.parentId ?: "", pure_num, ai_resource_num, false)
                }
            } catch (e: Exception) {
                // 错误处理：打印异常堆栈信息
                e.printStackTrace()
                // When the call throws, the status becomes Fail but no failed comment report is
                // sent.
                commitCommentStatus = CommitCommentStatus.Fail
            }
        }
    }

    /**
     * 发布根评论方法（当前为空实现）
     *
     * @param postId 要评论的作品ID
     * @param text 评论内容
     * @param image 可选的图片
     */
    suspend fun postRootComment(
        postId: String,
        text: String,
        image: String? = null,
        npcId: String? = null,
        manual: Boolean? = false
    ) {

    }

    /**
     * 回复评论方法（当前为空实现）
     *
     * @param postId 作品ID
     * @param parentCommentId 目标父评论ID
     * @param text 回复内容
     * @param image 可选的图片
     */
    suspend fun replyComment(
        postId: String,
        parentCommentId: String,
        text: String,
        image: String? = null,
        npcId: String? = null,
        manual: Boolean? = false
    ) {

    }

    /**
     * 删除评论的私有辅助方法
     *
     * 根据评论类型（根评论或子评论）从列表中移除指定评论，
     * 并更新相应的计数。
     *
     * @param commentId 要删除的评论ID
     * @param isRootComment 是否为根评论
     */
    private fun deleteCommentData(commentId: String, isRootComment: Boolean) {
        // Works on the page of currentPost. With no current post, nothing changes.
        currentPost?.let {
            val postId = it.uid
            val pageState = getPageState(postId)
            if (isRootComment) {
                // 根评论：直接从列表和新增列表中过滤掉
                pageState.rootComments =
                    pageState.rootComments.filter { comment -> comment.uid != commentId }
                pageState.newAddedComments =
                    pageState.newAddedComments.filter { comment -> comment.uid != commentId }
                // 更新评论总数
                pageState.commentNum = max(pageState.commentNum - 1, 0)
            } else {
                // 子评论：需要找到包含该子评论的根评论，并更新其children列表
                pageState.rootComments = pageState.rootComments.map { rootComment ->
                    val children = rootComment.children
                    // The root that contains the reply loses it, and its replyNumber drops by one,
                    // never below 0. commentNum is not changed for replies.
                    if (children?.any { it.uid == commentId } == true) {
                        // 找到包含该子评论的根评论，更新子评论列表和回复数量
                        rootComment.copy(
                            replyNumber = max(rootComment.replyNumber - 1, 0),
                            children = children.filter { it.uid != commentId }
                        )
                    } else {
                        rootComment
                    }
                }
                // Repeated for newAddedComments, because a new root comment can appear in both
                // lists.
                pageState.newAddedComments = pageState.newAddedComments.map { rootComment ->
                    val children = rootComment.children
                    if (children?.any { it.uid == commentId } == true) {
                        rootComment.copy(
                            replyNumber = max(rootComment.replyNumber - 1, 0),
                            children = children.filter { it.uid != commentId }
                        )
                    } else {
                        rootComment
                    }
                }
            }
        }
    }

    /**
     * 查找评论的私有辅助方法
     *
     * 根据评论ID查找具体的评论对象，考虑到评论可能在不同的数据集中：
     * 1. 根评论列表
     * 2. 新增的根评论列表
     * 3. 子评论列表（在各个根评论的children中）
     * 4. 新增的子评论列表
     *
     * @param postId 评论所属的作品ID
     * @param commentId 要查找的评论ID
     * @param isRootComment 是否为根评论（用于优化搜索）
     * @return 找到的评论对象，如果未找到则返回null
     */
    private fun findComment(postId: String, commentId: String, isRootComment: Boolean): CommentModel? {
        val pageState = getPageState(postId)
        val commentList = pageState.rootComments
        val newAddedCommentList = pageState.newAddedComments

        // A new root comment is held in both lists, so the rootComments copy is the one returned.
        if (isRootComment) {
            // 优先查找根评论列表
            commentList.find { it.uid == commentId }?.let { return it }
            // 然后查找新增的根评论列表
            return newAddedCommentList.find { it.uid == commentId }
        } else {
            // 如果是子评论，需要在所有根评论的children中查找
            for (rootComment in commentList) {
                rootComment.children?.find { it.uid == commentId }?.let { return it }
            }
            // 最后在新增的根评论的children中查找
            for (rootComment in newAddedCommentList) {
                rootComment.children?.find { it.uid == commentId }?.let { return it }
            }
            return null
        }
    }

    // 用于埋点
    private fun findCommentIndex(postId: String, commentId: String): Int {
        val pageState = getPageState(postId)
        val commentList = pageState.rootComments
        val newAddedCommentList = pageState.newAddedComments

        // The index is counted within whichever list matches first. A child's index is its
        // position among its parent's children. For example, the second reply under any root gives
        // 1.
        val rootCommentIndex = commentList.indexOfFirst { it.uid == commentId }
        if (rootCommentIndex != -1) return rootCommentIndex

        val newAddedRootCommentIndex = newAddedCommentList.indexOfFirst { it.uid == commentId }
        if (newAddedRootCommentIndex != -1) return newAddedRootCommentIndex

        for (rootComment in commentList) {
            val childrenIndex = rootComment.children?.indexOfFirst { it.uid == commentId } ?: -1
            if (childrenIndex != -1) return childrenIndex
        }

        for (rootComment in newAddedCommentList) {
            val childrenIndex = rootComment.children?.indexOfFirst { it.uid == commentId } ?: -1
            if (childrenIndex != -1) return childrenIndex
        }

        return -1
    }

    /**
     * 切换评论点赞状态的方法
     *
     * 在本地查找评论对象，上报埋点后在给定的协程范围内异步更新点赞状态。
     *
     * @param commentId 要点赞/取消点赞的评论ID
     * @param isParentComment 是否为根评论
     * @param scope 协程范围，默认为ViewModel的作用域
     */
    suspend fun toggleLikeComment(
        commentId: String,
        isParentComment: Boolean, // 是否是根评论
        scope: CoroutineScope = viewModelScope,
    ) {

        // Nothing happens when there is no current post or the comment is not found in the local
        // lists.
        currentPost?.let { post ->
            val pageState = getPageState(post.uid)
            // 在本地查找评论对象
            findComment(post.uid, commentId, isParentComment)?.let { comment ->
                // 计算从浏览开始到现在的总时长
                val totalTime = (System.currentTimeMillis() - viewStartTimestamp) / 1000f
                // The report carries the like state from before the toggle.
                ReportLikeComment(
                    post,
                    currentPageIndex,
                    pageState.commentNum,
                    totalTime,
                    findCommentIndex(post.uid, commentId),
                    comment.isLiked
                )
                // 使用协程异步更新评论点赞状态
                scope.launch {
                    // The new state is the opposite of the comment found above. Both lists are
                    // updated, so a comment held in newAddedComments changes as well.
                    val liked = !comment.isLiked
                    if (isParentComment) {
                        pageState.rootComments = updateCommentLikeStatus(pageState.rootComments, commentId, liked)
                        pageState.newAddedComments = updateCommentLikeStatus(pageState.newAddedComments, commentId, liked)
                    } else {
                        pageState.rootComments = updateChildCommentLikeStatus(pageState.rootComments, commentId, liked)
                        pageState.newAddedComments = updateChildCommentLikeStatus(pageState.newAddedComments, commentId, liked)
                    }
                }
            }
        }
    }

    /**
     * 更新根评论点赞状态的通用方法
     *
     * 这是一个工具函数，用于更新评论点赞状态后的UI列表。
     * 它遍历评论列表，找到匹配的评论并更新其点赞状态和点赞数量。
     *
     * @param comments 要更新的评论列表（可能是根评论列表或新增评论列表）
     * @param commentId 要更新点赞状态的评论ID
     * @param liked 新的点赞状态（true=点赞，false=取消点赞）
     * @return 返回更新后的评论列表
     */
    internal fun updateCommentLikeStatus(
        comments: List<CommentModel>,
        commentId: String,
        liked: Boolean,
    ): List<CommentModel> {
        // Example: likeNumber 5 with liked true gives 6. likeNumber 0 with liked false stays 0.
        return comments.map { comment ->
            if (comment.uid == commentId) {
                // 更新点赞状态和点赞数量
                val newLikeCount = if (liked) {
                    comment.likeNumber + 1
                } else {
                    max(comment.likeNumber - 1, 0)
                }
                comment.copy(isLiked = liked, likeNumber = newLikeCount)
            } else {
                comment
            }
        }
    }

    /**
     * 更新子评论点赞状态的通用方法
     *
     * 这是一个工具函数，用于更新子评论点赞状态后的UI列表。
     * 它在每个根评论的children列表中查找匹配的子评论并更新其点赞状态。
     *
     * @param comments 根评论列表（包含子评论）
     * @param childCommentId 要更新点赞状态的子评论ID
     * @param liked 新的点赞状态（true=点赞，false=取消点赞）
     * @return 返回更新后的根评论列表
     */
    internal fun updateChildCommentLikeStatus(
        comments: List<CommentModel>,
        childCommentId: String,
        liked: Boolean,
    ): List<CommentModel> {
        return comments.map { comment ->
            val updatedChildren = comment.children?.map { childComment ->
                if (childComment.uid == childCommentId) {
                    // 更新子评论的点赞状态和点赞数量
                    val newLikeCount = if (liked) {
                        childComment.likeNumber + 1
                    } else {
                        max(childComment.likeNumber - 1, 0)
                    }
                    childComment.copy(isLiked = liked, likeNumber = newLikeCount)
                } else {
                    childComment
                }
            }
            // 只有当子评论列表有变化时才创建新的根评论对象
            if (updatedChildren != comment.children) {
                // List equality compares elements, so a root whose children hold no match keeps
                // its original object. Null children also stay null and keep the root unchanged.
                comment.copy(children = updatedChildren)
            } else {
                comment
            }
        }
    }

    /**
     * 设置回复的作品（根评论）
     *
     * @param postId 要回复的作品ID
     */
    fun setReplyToPost(postId: String?) {
        replyToPostObj = postId
    }

    /**
     * 设置回复的评论
     *
     * @param comment 要回复的评论模型对象
     */
    fun setReplyToComment(comment: CommentModel?) {
        replyToCommentObj = comment
    }

    /**
     * Clears the reply targets, the chosen image and the draft text, so the next input starts as a
     * reply to the post.
     */
    fun clearCommentState() {
        replyToPostObj = null
        setReplyToComment(null)
        commentImageUri = null
        newMessage = ""
    }

    /**
     * Reopens paging and clears the busy flag, so the next loadRelatedPosts or loadFamilyPosts
     * call passes its guard.
     */
    fun clearRelatedPostsState() {
        isLoadingMoreRelatedPosts = false
        hasMorePosts = true
        relatedPosts = emptyList()
        totalPostsNum = 0
        postLastSessionId = null
    }

    override suspend fun likePostOrComment(
        uid: String?,
        entryPostId: String?,
        currLikeNum: Int,
        isLike: Boolean,
        onLikeResult: ((Boolean, Long) -> Unit)?,
        mutationViewModel: MutationViewModel?,
        isTypeComment: Boolean,
        parentPostId: String?,
    ) {

        // Wraps the caller's onLikeResult. When the base class calls back with the final like
        // state and count, this lambda writes them into relatedPosts, root comments and
        // currentPost, then forwards them.
        super.likePostOrComment(
            uid,
            entryPostId,
            currLikeNum,
            isLike,
            { liked, newLikeCount ->

                val pageState = getPageState(postId)
                // 计算从浏览开始到现在的总时长
                val totalTime = (System.currentTimeMillis() - viewStartTimestamp) / 1000f
                val likeType = "Like"
                // 点赞及取消点赞
                ReportLikeUpdate(
                    currentPost,
                    currentPageIndex,
                    pageState.commentNum,
                    totalTime,
                    likeType
                )
                // The same uid is tried as a related post id and, below, as a root comment id.
                // Only the list that holds it changes.
                updateRelatedPostLikeStatus(uid ?: "", likeType, liked, newLikeCount)

                updateRelateCommentLikeStatus(uid ?: "", liked, newLikeCount)

                currentPost?.let { currentPost ->
                    if (currentPost.uid == uid) {
                        // currentPost is replaced only when it is the item that was liked.
                        this.currentPost =
                            PostLikeUtils.updatePostWithLike(currentPost, newLikeCount, liked)

                    }
                }
                onLikeResult?.invoke(liked, newLikeCount)
            },
            mutationViewModel,
            isTypeComment,
            parentPostId
        )
    }

    private fun updateRelateCommentLikeStatus(
        commentId: String,
        isLike: Boolean,
        currentLikeNumber: Long,
    ) {
        currentPost?.let { post ->
            val pageState = getPageState(post.uid)
            // Only rootComments is updated here. It takes the count reported in the callback and
            // keeps a null state as null.
            pageState.rootComments = pageState.rootComments.map { rootComment ->
                if (rootComment.uid == commentId) {
                    rootComment.copy(
                        likeNumber = currentLikeNumber.toInt(),
                        state = rootComment.state?.copy(
                            liked = isLike
                        )
                    )
                } else {
                    rootComment
                }
            }
        }
    }

    private fun updateRelatedPostLikeStatus(
        postId: String,
        updateType: String,
        isLike: Boolean,
        currentLikeNumber: Long,
    ) {
        // Every related post with this uid is rebuilt through PostLikeUtils with the new count and
        // state.
        relatedPosts = relatedPosts.map { post ->
            if (post.uid == postId) {
                PostLikeUtils.updatePostWithLike(post, currentLikeNumber, isLike)
            } else {
                post
            }
        }
    }

    suspend fun collectPost(
        postId: String,
        star: Boolean,
        mutationViewModel: MutationViewModel,
    ): Boolean? {
        val pageState = getPageState(postId)
        // 计算从浏览开始到现在的总时长
        val totalTime = (System.currentTimeMillis() - viewStartTimestamp) / 1000f
        // The report is sent before the request and carries the opposite of star, the same value
        // sent as delete.
        ReportCollectUpdate(
            currentPost,
            currentPageIndex,
            pageState.commentNum,
            totalTime,
            !star
        )
        return withContext(Dispatchers.IO) {
            // star true adds the post to the collection, and star false removes it through delete
            // = true.
            val result = postsRepository.collectPost(
                PostsCollectRequest(
                    uid = postId,
                    version = GlobalHolder.interfaceVersion,
                    delete = !star
                )
            )
            // Local and shared state change only when the repository returns true. A false or null
            // result is returned with nothing changed.
            if (result == true) {
                updateRelatedPostCollectStatus(postId, star)
                mutationViewModel.recordPostCollectUpdate(postId, star)
                mutationViewModel.recordPostAction(postId, PostAction.TOGGLE_COLLECT)
                reportCollectPost(postId, !star)
            }
            result
        }
    }

    private fun updateRelatedPostCollectStatus(postId: String, isCollect: Boolean) {
        relatedPosts = relatedPosts.map { post ->
            if (post.uid == postId) {
                // The state is rebuilt with the new collect flag first and the existing liked
                // flag. A post with no state gets liked false.
                post.copy(
                    state = PostState(
                        isCollect,
                        post.state?.liked == true
                    )
                )
            } else {
                post
            }
        }

        // 更新当前页面的post状态（普通传播、Remix）
        if (currentPost?.uid == postId) {
            // The same update is applied to currentPost, so the visible page shows it at once.
            currentPost = currentPost?.copy(
                state = PostState(
                    isCollect,
                    currentPost?.state?.liked == true
                )
            )
        }
    }

    override suspend fun followUser(
        userId: String?,
        follow: Boolean,
        uid: String?,
        mutationViewModel: MutationViewModel?,
    ): Int {
        // 如果有当前页面的post，记录关注时的曝光信息
        if (currentPost?.uid != null) {
            // Reported only when there is a current post. The flag passed is the opposite of
            // follow.
            ReportFollowUser(currentPost, currentPageIndex, !follow,  "update_detail")
        }

        val statusCode = super.followUser(userId, follow, uid, mutationViewModel)
        // Local follow flags change only when the base call returns 1. Every other status code is
        // returned unchanged.
        if (statusCode == 1) {
            updateRelatedPostFollowStatus(userId ?: "", follow)
        }
        return statusCode
    }

    private fun updateRelatedPostFollowStatus(userId: String, isFollow: Boolean) {
        // Every related post by this author is updated, not only the current one.
        relatedPosts = relatedPosts.map { post ->
            if (post.userInfo.userId == userId) {
                post.copy(userInfo = post.userInfo.copy(follow = isFollow))
            } else {
                post
            }
        }

        if (currentPost?.userInfo?.userId == userId) {
            currentPost = currentPost?.userInfo?.let {
                currentPost?.copy(userInfo = it.copy(follow = isFollow))
            }
        }
    }

    /**
     * 上传图片URI到云存储的私有方法
     *
     * 此函数通过CosImageUploader上传图片
     * 并返回上传后的远程路径
     *
     * @param uri 图片的本地URI
     * @param fileName 图片文件名
     * @return 上传后的远程路径
     */
    private suspend fun uploadImageUri(uri: Uri, fileName: String) =
        suspendCancellableCoroutine { continuation ->
            imageUploader?.uploadImageUri(uri, object : CosImageUploader.UploadCallback {
                // isUploading is true from onStart until onComplete. When imageUploader is null,
                // the coroutine resumes at once with an exception and none of these callbacks run.
                override fun onStart() {
                    // 上传开始，设置上传状态为true
                    isUploading = true
                }

                // Resumes with the remote path. The empty lambda is the cancellation handler, so a
                // late result after cancellation is dropped.
                override fun onSuccess(remotePath: String, localUri: Uri) {
                    // 上传成功，恢复协程并返回远程路径
                    continuation.resume(remotePath) {}
                }

                // The failure message becomes an exception thrown where uploadImageUri was called.
                override fun onFail(message: String) {
                    // 上传失败，恢复协程并抛出异常
                    continuation.resumeWithException(Exception(message))
                }

                override fun onComplete() {
                    // 上传完成，设置上传状态为false
                    isUploading = false
                }
            }, fileName) ?: continuation.resumeWithException(Exception("Image uploader not initialized"))
        }

    /**
     * 上传评论图片的方法
     *
     * 此函数包装了uploadImageUri函数，生成唯一的文件名并处理可能的异常
     *
     * @param imageUri 要上传的图片URI
     * @return 上传后的远程URL，失败时返回null
     */
    suspend fun uploadCommentImage(imageUri: Uri?): String? {
        return if (imageUri != null) {
            try {
                // 使用时间戳生成唯一的文件名，避免冲突
                val fileNameGenerator = "image_${System.currentTimeMillis()}.png"
                // The file name comes from the millisecond clock, so two uploads in the same
                // millisecond get the same name.
                uploadImageUri(imageUri, fileNameGenerator)
            } catch (e: Exception) {
                // Any upload failure, including a missing uploader, becomes null here.
                // uploadImagesAndUpdateRequest turns that null into its own exception.
                null
            }
        } else {
            null
        }
    }

    /**
     * 获取特定作品的数据
     *
     * 此方法在后台线程中调用Repository获取特定作品的数据
     *
     * @param postId 作品ID
     * @return 作品模型对象，如果不存在则返回null
     */
    suspend fun getPost(postId: String): PostModel? {
        // Runs the repository lookup on the IO dispatcher. A missing post gives null.
        return withContext(Dispatchers.IO) {
            postsRepository.getUpdate(postId)
        }
    }

    /**
     * 删除评论的方法
     *
     * 此方法处理评论删除的完整流程：
     * 1. 调用后端API删除评论
     * 2. 更新本地列表，移除已删除的评论
     * 3. 更新评论计数
     *
     * @param cid 要删除的评论ID
     * @param isParentComment 是否为根评论
     * @return 删除是否成功
     */
    suspend fun deleteComment(cid: String, isParentComment: Boolean): Boolean {
        // Returns true whenever the repository call returns without throwing. An exception reaches
        // the caller, and the local lists stay unchanged.
        return withContext(Dispatchers.IO) {
            // 调用后端API删除评论
            postsRepository.deleteComment(cid)
            // 更新本地列表
            deleteCommentData(cid, isParentComment)
            true
        }
    }

    fun shareToPlatform(
        platformId: String,
        scope: CoroutineScope = viewModelScope,
        context: Context,
        activity: Activity,
        sharedViewModel: SharedViewModel
    ) {
        // Shares the visible post with its page index and comment count. With no current post, a
        // toast is shown instead.
        currentPost?.let { post ->
            val pageState = getPageState(post.uid)
            super.shareToPlatform(
                platformId = platformId,
                scope = scope,
                context = context,
                activity = activity,
                element = null,
                post = post,
                pageIndex = currentPageIndex,
                commentNumber = pageState.commentNum,
                sharedViewModel = sharedViewModel
            )
        } ?: run {
            toaster.toast(context.getString(R.string.no_share_content))
        }
        // The share sheet is hidden in both cases.
        hideShareSheet()
    }

    fun applyCollectUpdatesFromShared(mutationViewModel: MutationViewModel) {
        // This and the three methods below merge update maps from MutationViewModel into
        // relatedPosts. Each one replaces the list, so the pager recomposes.
        relatedPosts = PostCollectUtils.applyCollectUpdatesToPostsList(
            relatedPosts, mutationViewModel.collectUpdatedPosts
        )
    }

    /**
     * 从MutationViewModel的共享更新映射中同步关注状态
     */
    fun applyFollowUpdatesFromShared(mutationViewModel: MutationViewModel) {
        relatedPosts = UserFollowUtils.applyFollowUpdatesToPostsList(
            relatedPosts, mutationViewModel.followUpdatedUsers
        )
    }

    fun applyLikeUpdatesFromShared(mutationViewModel: MutationViewModel) {
        relatedPosts = PostLikeUtils.applyLikeUpdatesToList(
            relatedPosts, mutationViewModel.likeUpdatedPosts
        )
    }

    /**
     * 应用从MutationViewModel同步的内容更新到相关文章列表
     */
    fun applyContentUpdatesFromShared(mutationViewModel: MutationViewModel) {
        relatedPosts = PostContentUtils.applyContentUpdatesToList(
            relatedPosts, mutationViewModel.contentUpdatedPosts
        )
    }

    /**
     * 状态保存回调，在UI配置改变前调用
     */
    fun saveStateBeforeConfigChange() {
        // 标记需要保存状态
        keepState = true
    }

    /**
     * 状态恢复回调，在UI配置改变后调用
     */
    fun restoreStateAfterConfigChange() {
        // Only resets the flag set by saveStateBeforeConfigChange. Calling it when the flag is
        // already false does nothing.
        if (keepState) {
            // 重置标记，避免重复恢复
            keepState = false
        }
    }


    /**
     * 初始化当前帖子
     */
    suspend fun initializeCurrentPost(
        sharedViewModel: SharedViewModel,
        pagerState: PagerState
    ) {
        // 已有当前post或没有postId时无需初始化
        if (currentPost != null || postId.isEmpty()) return
        // 默认不需要进行预载，直接获取post数据即可
        val currentSharedPost = sharedViewModel.currentPost
        // A post already held by SharedViewModel for the same id is reused, which avoids a network
        // fetch.
        if (currentSharedPost != null && currentSharedPost.uid == postId) {
            this@PostDetailViewModel.currentPost = currentSharedPost
        } else {
            try {
                // A failed fetch is ignored. currentPost stays null, and the steps below are
                // skipped.
                currentPost = getPost(postId)
            } catch (e: Exception) {
            }
        }

        // Related-post state is cleared first, so the pager never shows another post's list while
        // this one loads.
        currentPost?.let {
            // 清除旧的相关文章数据，确保不会显示其他文章的数据
            clearRelatedPostsState()
            // 加载相关文章数据
            if (it.uid != null) {
                // A post without a familyId is loaded as the root of its own family.
                val familyId = currentPost?.familyId ?: it.uid
                loadFamilyPosts((it.uid), familyId, refresh = true)

                // The opened post is filtered from the response and put back from currentPost. A
                // main post therefore lands at 0, and a remix lands at 1 when a main post was
                // found.
                val initialPageIndex = relatedPosts.indexOfFirst { it.uid == postId }
                // Index 0 is skipped because the pager already starts there. -1, meaning not
                // found, is skipped too.
                if (initialPageIndex > 0) {
                    pagerState.scrollToPage(initialPageIndex)
                }
            }
        }
    }

    /**
     * InputBar初始化数据 输入框回复文本回显功能
     */
    fun retoreInputBarWhenCommentClick() {
        // Requires currentPost to be set. The draft key is the replied-to comment's uid when there
        // is one, otherwise the post's uid, the same keys cacheInputText writes.
        var replyPostOrCommentId = currentPost!!.uid

        replyToCommentObj?.let {
            replyPostOrCommentId = it.uid
        }
        val cacheInputText = PageCacheManager.PostDetail.getInputText(replyPostOrCommentId)
        if (!TextUtils.isEmpty(cacheInputText)) {
            // Restores the cached draft for that target. A missing or empty draft clears the
            // input.
            newMessage = cacheInputText!!
        } else {
            newMessage = ""
        }
    }


    /**
     * 缓存输入框的文本
     */
    fun cacheInputText(inputText: String) {
        // The draft is stored under the reply target's uid, or under the current post's uid for a
        // reply to the post. With neither set, nothing is stored.
        replyToCommentObj?.let {
            PageCacheManager.PostDetail.cacheInputText(it.uid, inputText)
        } ?: run {
            currentPost?.let {
                PageCacheManager.PostDetail.cacheInputText(it.uid, inputText)
            }
        }
    }

    /**
     * 显示评论删除对话框
     */
    fun showDeleteCopyDialog(commentModel: CommentModel, isRootComment: Boolean) {
        // Stores the pressed comment and whether it is a root comment, so the dialog's delete
        // action knows which list to change.
        longClickCommentObj = commentModel to isRootComment
        isShowDeletCopyDialog = true
    }

    /**
     * 隐藏评论删除对话框
     */
    fun hideDeleteCopyDialog() {
        isShowDeletCopyDialog = false
    }

    /**
     * 初始化AI魔法按钮锁定状态（如果需要）
     *
     * 默认tab=0解锁，tab=1锁定
     */
    fun initAIButtonLockStatusIfNeed() {
        // Runs only when the map is empty. Each value pairs a locked flag with a string resource
        // id, where 0 means no reason is given.
        if (aiGenerateButtonLockStatus.isEmpty()) {
            aiGenerateButtonLockStatus[AIIMAGE_TAB_INDEX_GIFIFY] = Pair(false, 0)
            aiGenerateButtonLockStatus[AIIMAGE_TAB_INDEX_REMIX] = Pair(true, R.string.post_detail_lock_tips_remix_input_not_change)
        }
    }

    /**
     * 锁定指定tab的AI魔法按钮
     *
     * @param tabIndex 要锁定的tab索引
     * @param lockReasonResId 锁定原因对应的字符串资源ID
     */
    fun lockAIGenerateButton(tabIndex: Int, lockReasonResId: Int) {
        Log.e("AIMagicButton", "lockAIGenerateButton: tabIndex" + tabIndex)
        // The lock reason is stored with the tab, so the UI can show why that tab's button is
        // locked.
        updateLockStatus { map ->
            map.put(tabIndex, Pair(true, lockReasonResId))
        }
    }

    /**
     * 解锁指定tab的AI魔法按钮
     *
     * @param tabIndex 要解锁的tab索引
     */
    fun unlockAIGenerateButton(tabIndex: Int) {
        Log.e("AIMagicButton", "unlockAIGenerateButton: tabIndex" + tabIndex)
        updateLockStatus { map ->
            map.put(tabIndex, Pair(false, 0))
        }
    }

    // 在锁状态的副本上修改后整体替换，以触发状态更新
    private fun updateLockStatus(updater: (MutableMap<Int, Pair<Boolean, Int>>) -> Unit) {
        // Changes a copy and then assigns it. Changing the held map in place would keep the same
        // reference, and the state would not report a change.
        val map = aiGenerateButtonLockStatus.toMutableMap()
        updater(map)
        aiGenerateButtonLockStatus = map
        Log.e("AIMagicButton", "aiGenerateButtonLockStatus:" + aiGenerateButtonLockStatus)
    }

    fun updateMaterialInputBarTextValue(componentName: String, inputText: String) {
        // Stores the component name and its text as one pair. resetMaterialInputBarTextValue sets
        // both back to empty.
        materialInputBarTextValue = componentName to inputText
    }

    fun resetMaterialInputBarTextValue() {
        materialInputBarTextValue = "" to ""
    }

}
