/*
 * Backs a topic detail screen: it holds the topic info, two paged post lists and the share sheet
 * flag, and sends share requests. The hot list is sorted by "rank" and paged by a session id. The
 * latest list is sorted by "time" and paged by a minimum id. Both loaders use a fetching flag, a
 * load-more flag and a generation counter, so a reset wins over any load-more page that is still
 * in flight. Likes change the current tab's list and are recorded in the shared MutationViewModel.
 * The apply methods copy shared changes into both lists. Sharing needs getTopicInfo to have set
 * topic first.
 */
package com.synelor.ducduc.ui.screens.topic

import android.app.Activity
import android.content.Context
import android.util.Log
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.synelor.ducduc.R
import com.synelor.ducduc.network.model.PostModel
import com.synelor.ducduc.network.model.ShareContent
import com.synelor.ducduc.network.model.ShareResult
import com.synelor.ducduc.network.model.ShareUtils
import com.synelor.ducduc.network.request.PostsLikeRequest
import com.synelor.ducduc.network.request.PostsListRequest
import com.synelor.ducduc.network.response.TopicInfo
import com.synelor.ducduc.repository.PostsRepository
import com.synelor.ducduc.ui.MutationViewModel
import com.synelor.ducduc.ui.Toaster
import com.synelor.ducduc.ui.utils.update.PostCollectUtils
import com.synelor.ducduc.ui.utils.update.PostContentUtils
import com.synelor.ducduc.ui.utils.update.PostLikeUtils
import com.synelor.ducduc.utils.UserFollowUtils
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * TopicViewModel 管理 Topic 详情页面的业务逻辑
 */
class TopicViewModel @Inject constructor(
    private val postsRepository: PostsRepository,
    private val toaster: Toaster,
    private val shareUtils: ShareUtils
) : ViewModel() {

    // Topic 信息
    var topic by mutableStateOf<TopicInfo?>(null)

    // 分享面板显示状态
    var isShareSheetVisible by mutableStateOf(false)
        /**
         * Only showShareSheet and hideShareSheet change this, and shareToPlatform also calls
         * hideShareSheet.
         */
        private set

    /**
     * 显示分享面板
     */
    fun showShareSheet() {
        isShareSheetVisible = true
    }

    /**
     * 隐藏分享面板
     */
    fun hideShareSheet() {
        isShareSheetVisible = false
    }

    // 媒体选择器状态
    var showMediaPicker by mutableStateOf(false)

    // 最近作品
    var latestArtworks by mutableStateOf<List<PostModel>>(emptyList())
    /**
     * Cursor for the next latest page. A reset clears it to null, and each successful response
     * sets it from response.minId.
     */
    var latestLastMinId by mutableStateOf<Long?>(null)
    /**
     * Recomputed after each page as total > pageSize. For example, total 45 and pageSize 20 gives
     * true. When this is false, load-more calls return before making a request.
     */
    var hasMoreLatest by mutableStateOf(true)
    var isLoadingMoreLatest by mutableStateOf(false)
    /**
     * Goes up on each latest reset. A load-more whose saved generation no longer matches throws
     * its page away instead of appending it.
     */
    private var latestGeneration = 0

    // 热门作品
    var hotestArtworks by mutableStateOf<List<PostModel>>(emptyList())
    /**
     * Cursor for the next hot page. A reset clears it, and each response sets it from
     * response.sessionId.
     */
    var hostestLastSessionId by mutableStateOf<String?>(null)
    var hasMoreHotest by mutableStateOf(true)
    var isLoadingMoreHotest by mutableStateOf(false)
    /**
     * Same role as latestGeneration, for the hot list.
     */
    private var hotestGeneration = 0

    // 当前选中的标签页
    var currentTab by mutableStateOf<TopicTabItem>(TopicTabItem.Hotest)

    /**
     * 切换标签页并加载数据
     * @param topicId 话题 ID
     * @param tab 要切换到的标签页
     */
    fun switchTab(topicId: String, tab: TopicTabItem) {
        // The tab is set before the coroutine starts. A load happens only when that tab's list is
        // empty and no reset is running, so returning to a filled tab does not fetch again.
        currentTab = tab
        viewModelScope.launch {
            when (tab) {
                TopicTabItem.Latest -> {
                    if (latestArtworks.isEmpty() && !isFetchingLatest) {
                        loadLatestItems(topicId = topicId, true)
                    }
                }

                TopicTabItem.Hotest -> {
                    if (hotestArtworks.isEmpty() && !isFetchingHotest) {
                        loadHotestItems(topicId = topicId, true)
                    }
                }
            }
        }
    }

    /**
     * Resets only the current tab's list. The loader runs inside withContext(Dispatchers.IO), so
     * the state fields are written from that dispatcher.
     */
    suspend fun refresh(topicId: String) {
        withContext(Dispatchers.IO) {
            when (currentTab) {
                TopicTabItem.Latest -> { loadLatestItems(topicId, true) }
                TopicTabItem.Hotest -> { loadHotestItems(topicId, true) }
            }
        }
    }

    // 获取话题信息
    suspend fun getTopicInfo(topicId: String) {
        // A null result keeps the topic that was shown before.
        withContext(Dispatchers.IO) {
            val result = postsRepository.getTopicInfo(topicId)
            result?.let { topic = it }
        }
    }

    /**
     * Like or collect the post
     * @param postId - Post ID
     * @param page - Current page
     * @param type - Like type, defaults to "Like"
     * @param mutationViewModel - MutationViewModel
     *
     */
    suspend fun likePost(
        postId: String,
        page: Int?,
        type: String? = "Like",
        mutationViewModel: MutationViewModel,
    ) {
        // The request and the record fall back to "Like" when type is null. A null result changes
        // nothing.
        withContext(Dispatchers.IO) {
            val result = postsRepository.likePost(
                PostsLikeRequest(
                    uid = postId,
                    type = type ?: "Like"
                )
            )
            // 处理点赞结果
            if (result != null) {
                // The request and the later record fall back to "Like" when type is null, but the
                // count lookup uses type as passed.
                val updatedCount = PostLikeUtils.getLikeNumByType(result, type)

                // 根据当前标签页更新相应的列表
                when (currentTab) {
                    // Only the current tab's list is updated here. The other list keeps its old
                    // count.
                    TopicTabItem.Latest -> {
                        latestArtworks = PostLikeUtils.updatePostsList(latestArtworks, postId, updatedCount, type)
                    }
                    TopicTabItem.Hotest -> {
                        hotestArtworks = PostLikeUtils.updatePostsList(hotestArtworks, postId, updatedCount, type)
                    }
                }

                // 记录点赞更新到共享 ViewModel
                mutationViewModel.recordPostLikeUpdate(
                    postId = postId,
                    likeType = type ?: "Like",
                    isLiked = true,
                    count = updatedCount
                )
            }

        }
    }

    // 用于判断当前标签页是否正在获取数据
    val isFetching: Boolean
        get() {
            // Reports only reset loads for the current tab. A load-more in progress sets
            // isLoadingMore instead and is not reflected here.
            return when (currentTab) {
                TopicTabItem.Hotest -> {isFetchingHotest}
                TopicTabItem.Latest -> {isFetchingLatest}
            }
        }

    // 加载更多
    suspend fun loadMore(topicId: String) {
        // Calls the loader without reset, so it appends the next page using the stored cursor.
        withContext(Dispatchers.IO) {
            when (currentTab) {
                TopicTabItem.Latest -> { loadLatestItems(topicId) }
                TopicTabItem.Hotest -> { loadHotestItems(topicId) }
            }
        }
    }

    /**
     * True only while a reset load runs. Each loader returns at once while it is set, for both
     * reset and load-more calls.
     */
    var isFetchingLatest by mutableStateOf(false)
    var isFetchingHotest by mutableStateOf(false)

    /**
     * 加载最近作品
     * @param topicId 话题 ID，用于获取该话题下的作品
     * @param reset 是否重置列表，如果为 true 则清空现有作品并重新开始
     */
    private suspend fun loadLatestItems(topicId: String, reset: Boolean = false) {
        // A second reset that arrives during a reset is dropped, not queued.
        if (isFetchingLatest) {
            return
        }

        // A reset is not blocked by a load-more in progress. Raising the generation makes that
        // load-more discard its result.
        if (reset) {
            isFetchingLatest = true
            latestLastMinId = null
            latestGeneration++
        } else {
            // Stops overlapping load-more calls and stops calls after the last page.
            if (isLoadingMoreLatest || !hasMoreLatest) return
            isLoadingMoreLatest = true
        }
        // Saved before the request so it can be compared once the request returns.
        val generation = latestGeneration

        try {

            // 获取作品数据
            val result = postsRepository.getPostsList(
                PostsListRequest(
                    feed = false,
                    userId = null,
                    topicId = topicId,
                    lastMinId = if (reset) null else latestLastMinId,
                    pageNumber = 20,
                    sort = "time",
                    apiVersion = 2
                )
            )

            // A null response leaves the list, the cursor and hasMoreLatest unchanged.
            result?.let { response ->
                if (!reset && generation != latestGeneration) return@let
                // A reset replaces the list with the first page, and a load-more appends the new
                // page after the posts already loaded.
                if (reset) {
                    latestArtworks = response.list
                } else {
                    latestArtworks = latestArtworks + response.list
                }
                hasMoreLatest = response.total > response.pageSize
                latestLastMinId = response.minId
            }
        } catch (e: Exception) {
            // Failures are only logged. The list and cursor stay as they were, and the finally
            // block still clears the flag.
            Log.e("topic screen", "加载最近作品失败", e)
        } finally {
            // Clears the same flag that was set on entry, so the next call of that kind can run.
            if (reset) {
                isFetchingLatest = false
            } else {
                isLoadingMoreLatest = false
            }
        }
    }

    /**
     * 加载热门作品
     * @param topicId 话题 ID，用于获取该话题下的作品
     * @param reset 是否重置列表，如果为 true 则清空现有作品并重新开始
     */
    private suspend fun loadHotestItems(topicId: String, reset: Boolean = false) {
        // Same flow as loadLatestItems, but sorted by "rank" with a session id cursor and no
        // userId in the request.
        if (isFetchingHotest) {
            return
        }

        if (reset) {
            isFetchingHotest = true
            hostestLastSessionId = null
            hotestGeneration++
        } else {
            // Returns when a hot load-more is already running or hasMoreHotest is false.
            if (isLoadingMoreHotest || !hasMoreHotest) return
            isLoadingMoreHotest = true
        }
        val generation = hotestGeneration

        try {
            // 获取作品数据
            val result = postsRepository.getPostsList(
                PostsListRequest(
                    feed = false,
                    topicId = topicId,
                    lastSessionId = if (reset) null else hostestLastSessionId,
                    pageNumber = 20,
                    sort = "rank",
                    apiVersion = 2
                )
            )

            // A null response leaves the hot list and its cursor unchanged.
            result?.let { response ->
                if (!reset && generation != hotestGeneration) return@let
                if (reset) {
                    hotestArtworks = response.list
                } else {
                    hotestArtworks = hotestArtworks + response.list
                }
                // For example, total 12 and pageSize 20 gives false, and later load-more calls
                // stop.
                hasMoreHotest = response.total > response.pageSize
                hostestLastSessionId = response.sessionId
            }
        } catch (e: Exception) {
            // Only logged. The finally block resets whichever flag this call set.
            Log.e("topic screen", "加载热门作品失败", e)
        } finally {
            if (reset) {
                isFetchingHotest = false
            } else {
                isLoadingMoreHotest = false
            }
        }
    }

    // 同步共享 MutationViewModel 的内容变化到本地列表
    fun applyContentUpdatesFromShared(mutationViewModel: MutationViewModel) {
        // Both lists are updated whatever tab is showing, so each list is current when the user
        // switches to it.
        hotestArtworks = PostContentUtils.applyContentUpdatesToList(hotestArtworks, mutationViewModel.contentUpdatedPosts)
        latestArtworks = PostContentUtils.applyContentUpdatesToList(latestArtworks, mutationViewModel.contentUpdatedPosts)
  }

    // 同步共享 MutationViewModel 的点赞变化到本地列表
    fun applyLikeUpdatesFromShared(mutationViewModel: MutationViewModel) {
        // Copies likes recorded in the shared model, including those from likePost, into both
        // lists.
        hotestArtworks = PostLikeUtils.applyLikeUpdatesToList(hotestArtworks, mutationViewModel.likeUpdatedPosts)
        latestArtworks = PostLikeUtils.applyLikeUpdatesToList(latestArtworks, mutationViewModel.likeUpdatedPosts)
    }

    // 同步共享 MutationViewModel 的关注变化到本地作品列表
    fun applyFollowUpdatesFromShared(mutationViewModel: MutationViewModel) {
        // Follow changes are keyed by user, so every post in both lists by a changed author can be
        // affected.
        hotestArtworks = UserFollowUtils.applyFollowUpdatesToPostsList(
            posts = hotestArtworks,
            followUpdates = mutationViewModel.followUpdatedUsers
        )

        latestArtworks = UserFollowUtils.applyFollowUpdatesToPostsList(
            posts = latestArtworks,
            followUpdates = mutationViewModel.followUpdatedUsers
        )
    }

    // 同步共享 MutationViewModel 的收藏变化到本地作品列表
    fun applyCollectUpdatesFromShared(mutationViewModel: MutationViewModel) {
        // Applies shared collect changes to both lists in the same way.
        hotestArtworks = PostCollectUtils.applyCollectUpdatesToPostsList(
            posts = hotestArtworks,
            updates = mutationViewModel.collectUpdatedPosts
        )
        
        latestArtworks = PostCollectUtils.applyCollectUpdatesToPostsList(
            posts = latestArtworks,
            updates = mutationViewModel.collectUpdatedPosts
        )
    }

    // 分享到指定平台
    fun shareToPlatform(platformId: String, scope: CoroutineScope = viewModelScope, context: Context, activity: Activity) {
        // 获取话题信息
        val currentTopic = topic
        // With no topic loaded, nothing is shared, but the sheet is still hidden below.
        if (currentTopic != null) {
            // 构建分享内容
            val shareContent = ShareContent(
                title = currentTopic.shareConfig.title,
                description = currentTopic.shareConfig.desc,
                imageUrl = currentTopic.shareConfig.thumbnail,
                url = "https://www.sample-app.example/cn/topic2d?uid=${currentTopic.topicId}",
                uid = currentTopic.topicId
            )

            // 启动协程，耗时的分享操作切换到 IO dispatcher 执行
            scope.launch {
                // Picks the share call by platform id. Each known id runs its call on the IO
                // dispatcher.
                val result = when (platformId) {
                    "wechat_timeline" -> {
                        // 在IO dispatcher中执行耗时操作
                        withContext(Dispatchers.IO) {
                            shareUtils.shareToWechatTimeline(shareContent)
                        }
                    }

                    "wechat_session" -> {
                        // 在IO dispatcher中执行耗时操作
                        withContext(Dispatchers.IO) {
                            shareUtils.shareToWechatSession(shareContent)
                        }
                    }

                    "qq" -> {
                        // 在IO dispatcher中执行耗时操作
                        withContext(Dispatchers.IO) {
                            // Only the QQ and QQ Zone calls receive the context and activity.
                            shareUtils.shareToQQ(shareContent, context, activity)
                        }
                    }

                    "qqzone" -> {
                        // 在IO dispatcher中执行耗时操作
                        withContext(Dispatchers.IO) {
                            shareUtils.shareToQQZone(shareContent, context, activity)
                        }
                    }


                    "redbook" -> {
                        // 在IO dispatcher中执行耗时操作
                        withContext(Dispatchers.IO) {
                            shareUtils.shareToRedbook(shareContent)
                        }
                    }

                    else -> {
                        // An unknown id becomes a Failure, which shows the generic share_failure
                        // toast, not this message.
                        ShareResult.Failure(context.getString(R.string.unsupported_platform))
                    }
                }

                // 检查分享结果并处理
                when (result) {
                    is ShareResult.Success -> {
                        toaster.toast(R.string.share_success)
                    }
                    is ShareResult.Failure -> {
                        toaster.toast(R.string.share_failure)
                    }
                    // A cancelled share shows no toast.
                    ShareResult.Cancelled -> {}
                }
            }
        }

        // Runs right after the coroutine is launched, before the share finishes, so the sheet
        // closes without waiting for the result.
        hideShareSheet()
    }
}
