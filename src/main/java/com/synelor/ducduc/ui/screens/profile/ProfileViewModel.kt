/*
 * Holds the profile screen's tab state and its paged lists: latest posts, creations, comments,
 * collects, drafts and accepted activities, loaded from the posts and asset repositories. Every
 * list uses the same pattern: a cursor or min id, a loading flag that turns away overlapping
 * calls, and a has-more flag. A refresh call resets the cursor and flag and replaces the list,
 * while a plain call appends the next page. switchTab, refreshTab, selectTab, refresh and loadMore
 * map a tab index from 0 to 3 to a loader and launch it in a scope the caller supplies. The
 * applyXFromShared methods fold edits recorded in MutationViewModel or GenerateTaskViewModel back
 * into the loaded lists, and a uid-keyed map of StateFlows serves per-item views of locally held
 * comments.
 */
package com.synelor.ducduc.ui.screens.profile

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.runtime.toMutableStateList
import androidx.lifecycle.viewModelScope
import com.synelor.ducduc.network.model.PostModel
import com.synelor.ducduc.network.model.ShareUtils
import com.synelor.ducduc.network.request.ActivityInvitationStageRequest
import com.synelor.ducduc.network.request.AssetPageRequest
import com.synelor.ducduc.network.request.DraftListRequest
import com.synelor.ducduc.network.request.MyPostListRequest
import com.synelor.ducduc.network.request.PostsLikeRequest
import com.synelor.ducduc.network.response.PlayActivityInvitation
import com.synelor.ducduc.network.response.PostElement
import com.synelor.ducduc.network.response.UserProfileNumberResponse
import com.synelor.ducduc.repository.AssetRepository
import com.synelor.ducduc.repository.PostsRepository
import com.synelor.ducduc.repository.UsersRepository
import com.synelor.ducduc.ui.MutationViewModel
import com.synelor.ducduc.ui.Toaster
import com.synelor.ducduc.ui.screens.magicpublish.dialog.GenerateTaskViewModel
import com.synelor.ducduc.ui.utils.update.PostCollectUtils
import com.synelor.ducduc.ui.utils.update.PostCommentUtils
import com.synelor.ducduc.ui.utils.update.PostContentUtils
import com.synelor.ducduc.ui.utils.update.PostLikeUtils
import com.synelor.ducduc.utils.ReportSwitchTab
import com.synelor.ducduc.utils.UserFollowUtils
import javax.inject.Inject
import com.synelor.ducduc.ui.SharedViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import timber.log.Timber

/**
 * Passes the posts and users repositories, toaster and share helper to ProfileBaseViewModel, whose
 * postsRepository and usersRepository members the loaders below read; assetRepository is used here
 * only by getPosts.
 */
class ProfileViewModel @Inject constructor(
    postsRepository: PostsRepository,
    usersRepository: UsersRepository,
    private val assetRepository: AssetRepository,
    toaster: Toaster,
    shareUtils: ShareUtils
) : ProfileBaseViewModel(postsRepository, usersRepository, toaster, shareUtils) {

    var deletedUids = emptyList<String>()

    // 1:查询过程是否执行完成；2: 定义是否查询过；3:刷新列表过程中是否执行过
    var isFetchingPostNews by mutableStateOf(false)
    /**
     * The isFetching flags are read by the isFetching getter and by switchTab's guard, while the
     * loaders below set the separate isLoadingMore flags.
     */
    var isFetchingPosts by mutableStateOf(false)
    var isFetchingComments by mutableStateOf(false)
    var isFetchingCollects by mutableStateOf(false)
    var isFetchingDrafts by mutableStateOf(false)
    var isFetchingActivities by mutableStateOf(false)

    var pendingRefreshPostNews by mutableStateOf(false)
    var pendingRefreshPosts by mutableStateOf(false)
    var pendingRefreshComments by mutableStateOf(false)
    var pendingRefreshCollects by mutableStateOf(false)
    var pendingRefreshDrafts by mutableStateOf(false)
    var pendingRefreshActivities by mutableStateOf(false)

    // 记录用户状态
    var lastUserId by mutableStateOf<String?>(null)

    // 最新发布的列表
    var postNewLastCursor by mutableStateOf<Long?>(null)
    var postNews by mutableStateOf(emptyList<PostModel>())
    var isLoadingMorePostNews by mutableStateOf(false)
    /**
     * Starts true so the first non-refresh call fetches; after each page getPostNews sets it to
     * total > myPostNumber.
     */
    var hasMorePostNews by mutableStateOf(true)

    // 发布作品的列表
    var postLastCursor by mutableStateOf<Long?>(null)
    /**
     * Holds PostElement rather than PostModel, so updateLikeState and the applyX methods leave
     * this list untouched.
     */
    var creations by mutableStateOf(emptyList<PostElement>())
    var isLoadingMorePosts by mutableStateOf(false)
    var hasMorePosts by mutableStateOf(true)

    // 我的评论列表
    var commentLastCursor by mutableStateOf<Long?>(null)
    var comments by mutableStateOf(emptyList<PostModel>())
    var isLoadingMoreComments by mutableStateOf(false)
    var hasMoreComments by mutableStateOf(true)

    // 我的收藏列表
    var collectLastCursor by mutableStateOf<Long?>(null)
    var collects by mutableStateOf(emptyList<PostModel>())
    var isLoadingMoreCollects by mutableStateOf(false)
    var hasMoreCollects by mutableStateOf(true)

    // 存放用户最近发表的评论，可以先添加到评论列表中，跳转到发布作品栏，逐步修改它的状态并显示
    var localCommentsList = mutableListOf<PostModel>()

    // 草稿列表
    var draftLastMinId by mutableStateOf<Long?>(null)
    /**
     * Paged by draftLastMinId rather than a cursor, and hasMoreDrafts compares the response's
     * total with its own pageSize instead of a fixed 20.
     */
    var drafts by mutableStateOf(emptyList<PostModel>())
    var isLoadingMoreDrafts by mutableStateOf(false)
    var hasMoreDrafts by mutableStateOf(true)

    // 已接受的活动列表
    var activityLastMinId by mutableStateOf<Long?>(null)
    var activities by mutableStateOf(emptyList<PlayActivityInvitation>())
    var isLoadingMoreActivities by mutableStateOf(false)
    var hasMoreActivities by mutableStateOf(true)

    var curSelectedActivity by mutableStateOf<PlayActivityInvitation?>(null)

    /**
     * Index 0 is latest posts, 1 creations, 2 comments and 3 collects, going by the loaders that
     * switchTab dispatches; any other index loads nothing there.
     */
    var selectedTabIndex by mutableIntStateOf(0)

    var profileNumberInfo by mutableStateOf<UserProfileNumberResponse?>(null)

    /**
     * Set at construction and reset on every switchTab call, so the reported stay time runs from
     * the last switchTab call or from creation.
     */
    var lastStayInTimeStamp by mutableStateOf(System.currentTimeMillis())

    /**
     * Page size for the news, comments and creations requests and the threshold for their has-more
     * flags; getCollects and getDrafts write 20 directly.
     */
    val myPostNumber = 20

    /**
     * Covers only tabs 0 to 3; any other index yields false.
     */
    val isFetching: Boolean
        get() = when (selectedTabIndex) {
            0 -> isFetchingPostNews
            1 -> isFetchingPosts
            2 -> isFetchingComments
            3 -> isFetchingCollects
            else -> false
        }

    // 应用全局内容修改
    fun applyContentUpdatesFromShared(mutationViewModel: MutationViewModel) {
        // Only the collects list takes content edits; assigning a new list rather than mutating
        // the old one is what lets Compose observe the change.
        collects =
            PostContentUtils.applyContentUpdatesToCollectsList(
                collects,
                mutationViewModel.contentUpdatedPosts
            )
    }

    // 应用点赞更改
    fun applyLikeUpdatesFromShared(mutationViewModel: MutationViewModel) {
        // Like updates reach postNews, comments and collects.
        postNews =
            PostLikeUtils.applyLikeUpdatesToList(postNews, mutationViewModel.likeUpdatedPosts)
        comments =
            PostLikeUtils.applyLikeUpdatesToList(comments, mutationViewModel.likeUpdatedPosts)
        collects =
            PostLikeUtils.applyLikeUpdatesToCollectsList(collects, mutationViewModel.likeUpdatedPosts)
    }

    // 应用收藏更改
    fun applyCollectUpdatesFromShared(mutationViewModel: MutationViewModel) {
    }

    // 关注
    fun applyFollowUpdatesFromShared(mutationViewModel: MutationViewModel) {
        collects = UserFollowUtils.applyFollowUpdatesToCollectsList(
            collects,
            mutationViewModel.followUpdatedUsers
        )
    }

    // 应用生成任务的通知更新，并清空已处理的记录
    fun applyNotificationFromShared(generateTaskViewModel: GenerateTaskViewModel) {
        activities =
            PostCollectUtils.applyNotificationUpdatesToActivityItems(
                activities,
                generateTaskViewModel.dirtyStages
            )

        // Cleared after applying so the same stages are not applied again on the next call;
        // clearing before the apply step would pass it an empty collection.
        generateTaskViewModel.dirtyStages.clear()
    }

    // 评论
    fun applyCommentUpdatesFromShared(mutationViewModel: MutationViewModel) {
        // associateBy keeps the last entry per postId, so with two updates for "p1" only the later
        // one is applied.
        val recentCommentMap =
            mutationViewModel.commentUpdatedPosts.associateBy { it.postId } // List<CommentUpdateInfo> → Map<String, CommentUpdateInfo>
        postNews = PostCommentUtils.applyCommentUpdatesToProfileItem(postNews, recentCommentMap)
        comments = PostCommentUtils.applyCommentUpdatesToProfileItem(comments, recentCommentMap)
        collects = PostCommentUtils.applyCommentUpdatesToProfileItem(collects, recentCommentMap)
    }

    override fun onCleared() {
        super.onCleared()
    }

    suspend fun getUserProfileNumber(userid: String): Unit = withContext(Dispatchers.IO) {
        // A null response leaves the previous profileNumberInfo in place instead of clearing it.
        usersRepository.getUserProfileNumber(userid)?.let {
            profileNumberInfo = it
        }
    }

    fun switchTab(index: Int, userId: String?, refresh: Boolean = false, scope: CoroutineScope = viewModelScope) {

        val currentTimeStamp = System.currentTimeMillis()

        // Reports only a real tab change; the stay time is converted to seconds, e.g. 4500 ms
        // gives 4.5f. A reporting exception is logged and swallowed, so the switch still goes
        // ahead.
        if (index != selectedTabIndex) {
            try {
                ReportSwitchTab(
                    from = ids[selectedTabIndex],
                    to = ids[index],
                    page = "profile",
                    timeConsumed = (currentTimeStamp - lastStayInTimeStamp) / 1000.0f
                )
            } catch (e: Exception) {
                Timber.e(e)
            }
        }

        // Updated even when the same tab is selected again, which restarts the stay timer.
        lastStayInTimeStamp = currentTimeStamp

        selectedTabIndex = index

        // The coroutine reads selectedTabIndex when it runs, not the index passed in. A fetch
        // starts only when that tab's list is empty and not already fetching, so returning to a
        // tab that holds data makes no request even with refresh set to true.
        scope.launch {
            when (selectedTabIndex) {
                0 -> {
                    if (postNews.isEmpty() && !isFetchingPostNews) {
                        getPostNews(userId, refresh)
                    }
                }
                1 -> {
                    if (creations.isEmpty() && !isFetchingPosts) {
                        getPosts(userId, refresh)
                    }
                }
                2 -> {
                    if (comments.isEmpty() && !isFetchingComments) {
                        getComments(userId, refresh)
                    }
                }
                3 -> {
                    if (collects.isEmpty() && !isFetchingCollects) {
                        getCollects(refresh)
                    }
                }
            }
        }
    }

    /**
     * Forces refresh for tabs 0 to 3 on the IO dispatcher; other indices do nothing, so drafts and
     * activities must be reloaded through getDrafts and getActivities directly.
     */
    suspend fun refreshTab(index: Int, userId: String?): Unit =
        withContext(Dispatchers.IO) {
            when (index) {
                0 -> getPostNews(userId, true)
                1 -> getPosts(userId, true)
                2 -> getComments(userId, true)
                3 -> getCollects(true)
            }
        }

    // 统一刷新入口
    fun refreshTab(index: Int, userId: String?, scope: CoroutineScope) {

        // Returns at once; the refresh runs in the given scope.
        scope.launch { refreshTab(index, userId) }
    }

    fun selectTab(tabIndex: Int?, userId: String?, scope: CoroutineScope) {
        // A null tabIndex leaves selection and lists as they are; otherwise the tab is always
        // refreshed, even if it was already selected.
        if (tabIndex != null) {
            selectedTabIndex = tabIndex
            refreshTab(selectedTabIndex, userId, scope)
        }
    }

    fun refresh(userId: String?, scope: CoroutineScope) {
        refreshTab(selectedTabIndex, userId, scope)
    }

    // 获取发布列表
    suspend fun getPostNews(userid: String?, refresh: Boolean = false) {
        // Checked before the refresh reset, so a refresh requested while a page is still loading
        // is dropped rather than queued.
        if (isLoadingMorePostNews) return

        if (refresh) {
            postNewLastCursor = null
            hasMorePostNews = true
        }

        // Only non-refresh calls stop here once the last page is reached; a refresh always goes
        // through because the block above re-armed the flag.
        if (!hasMorePostNews && !refresh) {
            return
        }

        isLoadingMorePostNews = true

        try {
            withContext(Dispatchers.IO) {
                val request = MyPostListRequest(myPostNumber, postNewLastCursor)
                val response = postsRepository.getMyPostsList(request)
                // A null response leaves the list, cursor and has-more flag unchanged.
                response?.let { it ->
                    if (!refresh) {
                        postNews = postNews + it.list
                    } else {
                        postNews = it.list
                    }
                    postNewLastCursor = it.cursor
                    // Derived from the reported total alone: total 35 gives true and total 12
                    // gives false.
                    hasMorePostNews = it.total > myPostNumber
                }
            }
        } finally {
            // Runs even when the repository throws, so later calls are not locked out; the
            // exception still reaches the caller.
            isLoadingMorePostNews = false
        }
    }

    // 获取评论列表
    suspend fun getComments(userid: String?, refresh: Boolean = false) {
        // Follows the same paging rules as getPostNews, but reads getMyComments into comments with
        // commentLastCursor.
        if (isLoadingMoreComments) {
            return
        }

        if (refresh) {
            commentLastCursor = null
            hasMoreComments = true
        }

        if (!hasMoreComments && !refresh) {
            return
        }

        isLoadingMoreComments = true
        try {
            withContext(Dispatchers.IO) {
                val request = MyPostListRequest(myPostNumber, commentLastCursor)
                val response = postsRepository.getMyComments(request)
                response?.let { it ->
                    if (!refresh) {
                        comments = comments + it.list
                    } else {
                        comments = it.list
                    }
                    commentLastCursor = it.cursor
                    hasMoreComments = it.total > myPostNumber
                }
            }
        } finally {
            isLoadingMoreComments = false
        }
    }

    // 创作作品
    suspend fun getPosts(userid: String?, refresh: Boolean = false) {
        // Same paging rules as getPostNews, but pages through the asset repository with
        // AssetPageRequest and fills creations.
        if (isLoadingMorePosts) {
            return
        }

        if (refresh) {
            postLastCursor = null
            hasMorePosts = true
        }

        if (!hasMorePosts && !refresh) {
            return
        }

        isLoadingMorePosts = true
        try {
            withContext(Dispatchers.IO) {
                val request = AssetPageRequest(myPostNumber, postLastCursor)
                val response = assetRepository.getAssetList(request)
                response?.let {
                    if (!refresh) {
                        creations = creations + it.list
                    } else {
                        creations = it.list
                    }
                    postLastCursor = it.cursor
                    hasMorePosts = it.total > myPostNumber
                }
            }
        } finally {
            isLoadingMorePosts = false
        }
    }

    // 点赞（按类型）
    suspend fun likePost(postId: String, page: Int?, type: String? = "Like", mutationViewModel: MutationViewModel): Unit =
        withContext(Dispatchers.IO) {

            val request = PostsLikeRequest(
                uid = postId,
                type = type ?: "Like"
            )
            val localResponse = postsRepository.likePost(request)
            localResponse?.let {
                // The count is taken from the server response for the given type, not computed
                // locally.
                val likeNum = PostLikeUtils.getLikeNumByType(it, type)

                type?.let { type ->
                    mutationViewModel.recordPostLikeUpdate(
                        postId = postId,
                        likeType = type,
                        isLiked = true,
                        count = likeNum,
                    )
                }

                // These page values are not tab indices: 1 selects collects, which is tab 3, and
                // any other value only records the mutation.
                when (page) {
                    0 -> postNews =
                        PostLikeUtils.updatePostsList(postNews, postId, likeNum, type)

                    1 -> collects =
                        PostLikeUtils.updateCollectsList(collects, postId, likeNum, type)
                }
            }
        }

    /**
     * Chooses the list by the current tab and always uses the "Like" type; tab 1 and any other
     * index change nothing.
     */
    fun updateLikeState(postId: String, likeNum: Long, isLike: Boolean) {
        when (selectedTabIndex) {
            0 -> {
                postNews =
                    PostLikeUtils.updatePostsList(postNews, postId, likeNum, "Like", isLike)
            }

            2 -> {
                comments =
                    PostLikeUtils.updatePostsList(comments, postId, likeNum, "Like", isLike)
            }

            3 -> {
                collects =
                    PostLikeUtils.updatePostsList(
                        collects,
                        postId,
                        likeNum,
                        "Like",
                        isLike
                    )
            }
        }
    }

    // 删除收藏
    suspend fun deleteCollect(uid: String): Boolean = withContext(Dispatchers.IO) {
        val response = postsRepository.deleteCollect(uid)
        // The local list changes only when the repository reports success; false leaves it as it
        // was.
        if (response) {
            collects = collects.filter { it.uid != uid }
        }
        return@withContext response
    }

    // 删除发布
    suspend fun deletePostNew(uid: String): Boolean = withContext(Dispatchers.IO) {
        val response = postsRepository.deletePostNew(uid)
        if (response) {
            postNews = postNews.filter { it.uid != uid }
        }
        return@withContext response
    }

    // 删除作品
    suspend fun deletePost(uid: String): Boolean = withContext(Dispatchers.IO) {
        val response = postsRepository.deletePost(uid)
        if (response) {
            // Removes the item from postNews, the same list deletePostNew edits, though a
            // different repository method is called.
            postNews = postNews.filter { it.uid != uid }
        }
        return@withContext response
    }

    // 删除草稿
    suspend fun deleteDraft(uid: String): Boolean = withContext(Dispatchers.IO) {
        val response = postsRepository.deleteDraft(uid)
        if (response) {
            drafts = drafts.filter { it.uid != uid }
        }
        return@withContext response
    }

    // 获取草稿
    suspend fun getDraft(postId: String): Unit = withContext(Dispatchers.IO) {
        try {
            val response = postsRepository.getUpdate(postId)
            // Only the draft whose uid matches is swapped for the fetched one; if none matches,
            // the list is rebuilt unchanged. Exceptions are logged and not rethrown.
            response?.let {
                drafts = drafts.map {
                    if (it.uid == postId) response else it
                }
            }
        } catch (e: Exception) {
            Timber.e(e)
        }
    }

    // 获取草稿列表
    suspend fun getDrafts(refresh: Boolean = false) {
        if (isLoadingMoreDrafts) {
            return
        }

        if (refresh) {
            draftLastMinId = null
            hasMoreDrafts = true
        }

        if (!hasMoreDrafts && !refresh) {
            return
        }

        isLoadingMoreDrafts = true
        try {
            withContext(Dispatchers.IO) {
                // Carries draftLastMinId, which is null on the first page, together with a page
                // size of 20 and a fixed third argument.
                val request = DraftListRequest(draftLastMinId, 20, 2)
                val response = postsRepository.getDraftsList(request)

                response?.let { it ->
                    if (!refresh) {
                        drafts = drafts + it.list
                    } else {
                        drafts = it.list
                    }

                    draftLastMinId = it.minId
                    // Uses the response's own numbers, e.g. total 45 with pageSize 20 gives true.
                    hasMoreDrafts = it.total > it.pageSize
                }
            }
        } finally {
            isLoadingMoreDrafts = false
        }
    }

    // 获取收藏列表
    suspend fun getCollects(refresh: Boolean = false) {
        if (isLoadingMoreCollects) {
            return
        }

        if (refresh) {
            collectLastCursor = null
            hasMoreCollects = true
        }

        if (!hasMoreCollects && !refresh) {
            return
        }

        isLoadingMoreCollects = true
        try {
            withContext(Dispatchers.IO) {
                val request = MyPostListRequest(20, collectLastCursor)
                val response = postsRepository.getCollectList(request)
                response?.let {
                    if (!refresh) {
                        // 如果是非刷新操作，过滤已存在的列表
                        val existingUids = collects.map { item -> item.uid }.toSet()
                        val host = it.list.filter { item -> item.uid !in existingUids }

                        collects = collects + host
                    } else {
                        // 如果是刷新操作，直接设置新数据
                        collects = it.list
                    }

                    collectLastCursor = it.cursor
                    // The threshold is the literal 20 that is also used as the request's page
                    // size.
                    hasMoreCollects = it.total > 20
                }
            }
        } finally {
            isLoadingMoreCollects = false
        }
    }

    // 获取已接受的活动列表
    suspend fun getActivities(refresh: Boolean = false) {
        if (isLoadingMoreActivities) {
            return
        }

        if (refresh) {
            activityLastMinId = null
            hasMoreActivities = true
        }

        if (!hasMoreActivities && !refresh) {
            return
        }

        isLoadingMoreActivities = true
        try {
            withContext(Dispatchers.IO) {
                // The min id is sent as a string, and as null on the first page or after a
                // refresh.
                val request =
                    ActivityInvitationStageRequest(activityLastMinId?.toString(), 20)
                val response = postsRepository.getActivityInvitationStages(request)

                response?.let { it ->
                    if (!refresh) {
                        activities = activities + it.list
                    } else {
                        activities = it.list
                    }

                    activityLastMinId = it.minId
                    // Compares the response's total with its pageSize, the same rule getDrafts
                    // applies.
                    hasMoreActivities = it.total > it.pageSize
                }
            }
        } finally {
            isLoadingMoreActivities = false
        }
    }

    fun updateLocalComments(lists: List<PostModel>) {
        // Replaces the list object with a snapshot-state copy, so anyone holding the old list does
        // not see this or later changes.
        localCommentsList = lists.toMutableStateList()
    }

    // 本地评论列表
    private val postItems = mutableMapOf<String, MutableStateFlow<PostModel?>>()

    fun loadLocalCommentsToPostItems(localComments: List<PostModel>) {
        // Clearing detaches flows handed out earlier; getPostItem then creates fresh ones. If a
        // uid appears twice, getOrPut keeps the first post.
        postItems.clear() // 清除旧数据
        localComments.forEach { post ->
            postItems.getOrPut(post.uid) { MutableStateFlow(post) }
        }
    }

    fun getPostItem(uid: String, default: PostModel): StateFlow<PostModel?> {
        // An existing flow is returned as is and default is ignored; only an unknown uid creates a
        // flow seeded with default.
        return postItems.getOrPut(uid) { MutableStateFlow(default) }
    }

    // 替换本地评论条目中指定位置的element
    fun updatePostElements(
        postUid: String,
        index: Int,
        newElement: PostElement,
    ) {
        // Does nothing if the uid has no flow or the flow holds null.
        val flow = postItems[postUid] ?: return
        val currentPost = flow.value ?: return

        val updatedElements = currentPost.elements?.toMutableList()

        // elements must be non-null and index must lie inside it, otherwise this throws; the edit
        // goes to a copy, and a new post is then emitted so collectors see the change.
        updatedElements!!.set(index, newElement)

        // 更新 StateFlow 的值
        postItems[postUid]?.value = currentPost.copy(elements = updatedElements)
    }

    /**
     * Loads the next page of the given tab for the signed-in user.
     */
    fun loadMore(tabIndex: Int, scope: CoroutineScope, sharedViewModel: SharedViewModel) {
        // userId is read once before launching and is null when no user is signed in. The calls
        // run without refresh, so each one appends the next page, and the loaders' own loading
        // flags turn away repeated calls.
        val userId = sharedViewModel.me?.userId
        scope.launch {
            when (tabIndex) {
                0 -> getPostNews(userId)
                1 -> getPosts(userId)
                2 -> getComments(userId)
                3 -> getCollects()
            }
        }
    }
}
