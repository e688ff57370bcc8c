/*
 * Backs a community feed screen with two built-in tabs (latest and follower) held in separate
 * state fields, plus server-supplied tabs that are fetched at startup and held in per-key snapshot
 * maps. switchTab sets currentTab and starts a first load when that tab is empty. loadPosts and
 * loadMorePosts route on currentTab.value to the matching loader. Each loader uses fetching and
 * loading flags to drop duplicate requests, and a generation counter, bumped by every refresh, to
 * discard stale load-more pages. likePost and the apply*FromShared methods rewrite the latest
 * list, the follower list and every dynamic-tab list so that changes recorded in a
 * MutationViewModel show on all tabs. Until switchTab runs, currentTab is null, the getters return
 * defaults and loadPosts does nothing.
 */
package com.synelor.ducduc.ui.screens.community

import android.util.Log
import androidx.compose.foundation.lazy.staggeredgrid.LazyStaggeredGridState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.runtime.snapshots.SnapshotStateMap
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.synelor.ducduc.database.AppDatabase
import com.synelor.ducduc.network.model.PostModel
import com.synelor.ducduc.network.model.ShareUtils
import com.synelor.ducduc.network.request.FollowUserRequest
import com.synelor.ducduc.network.request.GetTabPostsRequest
import com.synelor.ducduc.network.request.PostsLikeRequest
import com.synelor.ducduc.network.request.PostsListRequest
import com.synelor.ducduc.repository.ActivityRepository
import com.synelor.ducduc.repository.PostsRepository
import com.synelor.ducduc.repository.SearchRepository
import com.synelor.ducduc.repository.UsersRepository
import com.synelor.ducduc.ui.MutationViewModel
import com.synelor.ducduc.ui.Toaster
import com.synelor.ducduc.ui.components.atoms.pullrefresh.UltraSwipeRefreshState
import com.synelor.ducduc.ui.utils.update.PostCollectUtils
import com.synelor.ducduc.ui.utils.update.PostContentUtils
import com.synelor.ducduc.ui.utils.update.PostLikeUtils
import com.synelor.ducduc.utils.ReportSwitchTab
import com.synelor.ducduc.utils.UserFollowUtils
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Community页面ViewModel
 * 功能：
 * 1. 获取Feed数据
 * 2. 管理加载状态
 * 3. 处理用户交互
 */
@HiltViewModel
class CommunityViewModel @Inject constructor(
    private val postsRepository: PostsRepository,
    private val userRepository: UsersRepository,
    val searchRepository: SearchRepository,
    private val database: AppDatabase,
    private val toaster: Toaster,
    private val shareUtils: ShareUtils,
    private val activityRepository: ActivityRepository,
) : ViewModel() {
    // 静态 Tab 列表
    val communityTabs = mutableStateListOf(
        CommunityTabItem(title = "follower", value = "follower", id = "feed_followed"),
        CommunityTabItem(title = "latest", value = "latest", id = "feed_newest")
    )

    /**
     * Server tabs are appended after the two static entries, so index 0 stays follower and index 1
     * stays latest, which is the default selectedTabIndex. Each dynamic tab uses its code as both
     * value and id.
     */
    init {
        viewModelScope.launch {
            val tabs = searchRepository.getTabs()?.map { tab ->
                CommunityTabItem(
                    title = tab.label,
                    value = tab.code,
                    id = tab.code
                )
            }
            // When getTabs returns null, only the two static tabs remain and no dynamic state is
            // seeded.
            communityTabs.addAll(tabs ?: emptyList())
            // Seeds every dynamic tab as empty, with more pages available and no load in progress,
            // so its first switchTab sees an empty list and triggers a refresh.
            tabs?.forEach{tab ->
                dynamicTabsData[tab.value] = listOf()
                dynamicTabsHasMore[tab.value] = true
                dynamicTabsIsLoading[tab.value] = false
                dynamicTabsIsFetching[tab.value] = false
            }
        }
    }

    // 每个 Tab 的滚动状态，key 为 tab.value
    val tabScrollStatesMap = mutableStateMapOf<String, LazyStaggeredGridState>()

    // 当前选中的Tab索引，默认latest
    var selectedTabIndex by mutableIntStateOf(1)

    // 最新Tab数据
    var latestPosts by mutableStateOf<List<PostModel>>(emptyList())
    /**
     * Paging cursor for the latest tab. It is null before the first page and is reset to null by
     * each refresh.
     */
    var latestLastMinId by mutableStateOf<Long?>(null)
    var hasMoreLatest by mutableStateOf(true)
    var isLoadingMoreLatest by mutableStateOf(false)
    /**
     * Incremented by each refresh. A load-more remembers the value it started with and drops its
     * page if the value has changed.
     */
    private var latestGeneration = 0

    // 关注Tab数据
    var followerPosts by mutableStateOf<List<PostModel>>(emptyList())
    /**
     * Paging cursor for the follower tab, handled the same way as latestLastMinId.
     */
    var followerLastMinId by mutableStateOf<Long?>(null)
    var hasMoreFollower by mutableStateOf(true)
    var isLoadingMoreFollower by mutableStateOf(false)
    private var followerGeneration = 0

    // 动态Tab数据 - 使用Map存储每个Tab的数据
    private val dynamicTabsData = mutableStateMapOf<String, List<PostModel>>()
    private val dynamicTabsHasMore = mutableStateMapOf<String, Boolean>()
    private val dynamicTabsIsLoading = mutableStateMapOf<String, Boolean>()
    private val dynamicTabsIsFetching = mutableStateMapOf<String, Boolean>()
    /**
     * A plain map rather than snapshot state, because the UI never reads it. A missing key counts
     * as 0 when it is incremented, and reads as null when it is captured.
     */
    private val dynamicTabsGeneration = mutableMapOf<String, Int>()

    /**
     * 当前 Tab（根据 selectedTabIndex）
     */
    var currentTab by mutableStateOf<CommunityTabItem?>(null)

    // latest / follower 各自的 fetching 标志
    var isFetchingLatest by mutableStateOf(false)
    var isFetchingFollower by mutableStateOf(false)

    /**
     * 当前 Tab 是否正在获取中
     * @return 是否正在获取中
     */
    fun isFetching():Boolean{
        // A null currentTab and an unseeded dynamic key both report false here.
        return when(currentTab?.value){
            "latest" -> isFetchingLatest
            "follower" -> isFetchingFollower
            else -> dynamicTabsIsFetching[currentTab?.value] ?: false
        }
    }
    /**
     * 获取当前 Tab 帖子列表
     * @return 当前 Tab 的帖子列表
     */
    fun getCurrentTabPosts(): List<PostModel> {
        return when (currentTab?.value) {
            "latest" -> latestPosts
            "follower" -> followerPosts
            else -> dynamicTabsData[currentTab?.value ?: return emptyList()] ?: emptyList()
        }
    }

    /**
     * 获取当前 Tab 是否正在加载更多
     * @return 当前 Tab 是否正在加载更多
     */
    fun getCurrentTabLoadingMore(): Boolean {
        return when (currentTab?.value) {
            "latest" -> isLoadingMoreLatest
            "follower" -> isLoadingMoreFollower
            else -> dynamicTabsIsLoading[currentTab?.value ?: return false] ?: false
        }
    }


    /**
     * 获取当前 Tab 是否有更多
     * @return 当前 Tab 是否有更多
     */
    fun getCurrentTabHasMore(): Boolean {
        return when (currentTab?.value) {
            "latest" -> hasMoreLatest
            "follower" -> hasMoreFollower
            else -> dynamicTabsHasMore[currentTab?.value ?: return true] ?: true
        }
    }

    /**
     * 获取指定动态 Tab 帖子列表
     * @return 指定 Tab 的帖子列表
     */
    fun getDynamicTabPosts(tabValue: String): List<PostModel> {
        return dynamicTabsData[tabValue] ?: emptyList()
    }

    /**
     * 获取当前动态 Tab 是否正在加载更多
     * @return 当前动态 Tab 是否正在加载更多
     */
    fun getDynamicTabLoadingMore(tabValue: String): Boolean {
        return dynamicTabsIsLoading[tabValue] ?: false
    }

    /**
     * 获取当前动态 Tab 是否有更多
     * @return 当前动态 Tab 是否有更多
     */
    fun getDynamicTabHasMore(tabValue: String): Boolean {
        return dynamicTabsHasMore[tabValue] ?: true
    }

    /**
     * 获取当前动态 Tab 是否正在获取中
     * @return 当前动态 Tab 是否正在获取中
     */
    fun getDynamicTabIsFetching(tabValue: String): Boolean {
        // The fallback here is true, whereas isFetching() reports false for the same missing key.
        return dynamicTabsIsFetching[tabValue] ?: true
    }

    /**
     * Starts at construction and is reset by every switchTab; switchTab uses it to measure how
     * long the previous tab was shown.
     */
    var lastStayInTimeStamp by mutableLongStateOf(System.currentTimeMillis())

    override fun onCleared() {
        super.onCleared()
    }

    /**
     * 应用来自共享ViewModel的内容更新到所有相关列表（最新与关注）
     */
    fun applyContentUpdatesFromShared(mutationViewModel: MutationViewModel) {
        // Reassigning the fields, rather than editing them in place, is what makes Compose readers
        // of these lists recompose.
        latestPosts = PostContentUtils.applyContentUpdatesToList(
            latestPosts,
            mutationViewModel.contentUpdatedPosts
        )
        followerPosts = PostContentUtils.applyContentUpdatesToList(
            followerPosts,
            mutationViewModel.contentUpdatedPosts
        )
        // Only existing keys receive new values, so the set of dynamic tabs is unchanged.
        dynamicTabsData.keys.forEach { key ->
            val tabPosts = dynamicTabsData[key] ?: emptyList()
            dynamicTabsData[key] = PostContentUtils.applyContentUpdatesToList(
                tabPosts,
                mutationViewModel.contentUpdatedPosts
            )
        }
    }

    /**
     * 应用来自共享ViewModel的点赞状态到 community 的列表（最新与关注）
     */
    fun applyLikeUpdatesFromShared(mutationViewModel: MutationViewModel) {
        latestPosts = PostLikeUtils.applyLikeUpdatesToList(
            latestPosts,
            mutationViewModel.likeUpdatedPosts
        )
        followerPosts = PostLikeUtils.applyLikeUpdatesToList(
            followerPosts,
            mutationViewModel.likeUpdatedPosts
        )
        dynamicTabsData.keys.forEach { key ->
            val tabPosts = dynamicTabsData[key] ?: emptyList()
            dynamicTabsData[key] = PostLikeUtils.applyLikeUpdatesToList(
                tabPosts,
                mutationViewModel.likeUpdatedPosts
            )
        }
    }

    /**
     * 应用来自共享ViewModel的关注状态到 community 的列表（最新与关注）
     */
    fun applyFollowUpdatesFromShared(mutationViewModel: MutationViewModel) {
        latestPosts = UserFollowUtils.applyFollowUpdatesToPostsList(
            posts = latestPosts,
            followUpdates = mutationViewModel.followUpdatedUsers
        )
        followerPosts = UserFollowUtils.applyFollowUpdatesToPostsList(
            posts = followerPosts,
            followUpdates = mutationViewModel.followUpdatedUsers
        )
        dynamicTabsData.keys.forEach { key ->
            val tabPosts = dynamicTabsData[key] ?: emptyList()
            dynamicTabsData[key] = UserFollowUtils.applyFollowUpdatesToPostsList(
                tabPosts,
                mutationViewModel.followUpdatedUsers
            )
        }
    }

    /**
     * 应用来自共享ViewModel的收藏状态到 community 的列表（最新与关注）
     */
    fun applyCollectUpdatesFromShared(mutationViewModel: MutationViewModel) {
        latestPosts = PostCollectUtils.applyCollectUpdatesToPostsList(
            posts = latestPosts,
            updates = mutationViewModel.collectUpdatedPosts
        )
        followerPosts = PostCollectUtils.applyCollectUpdatesToPostsList(
            posts = followerPosts,
            updates = mutationViewModel.collectUpdatedPosts
        )
        dynamicTabsData.keys.forEach { key ->
            val tabPosts = dynamicTabsData[key] ?: emptyList()
            dynamicTabsData[key] = PostCollectUtils.applyCollectUpdatesToPostsList(
                tabPosts,
                mutationViewModel.collectUpdatedPosts
            )
        }
    }

    /**
     * 点赞帖子
     */
    suspend fun likePost(postId: String, page: Int?, type: String? = "Like", mutationViewModel: MutationViewModel) {
        // The network call runs on the IO dispatcher; the list rewrites run on the main thread.
        withContext(Dispatchers.IO) {
            // A null result from the repository skips everything below, so no mutation is recorded
            // and no list changes.
            val likedPost = postsRepository.likePost(
                PostsLikeRequest(
                    postId,
                    type = type ?: "Like"
                )
            )
            // The list state is rewritten on Main so that snapshot writes happen on the UI thread.
            likedPost?.let { withContext(Dispatchers.Main) {
                // When type is null, the recorded like type falls back to "Like", but
                // getLikeNumByType and updatePostsList receive the null as it is.
                type.let { t ->
                    val likeNum = PostLikeUtils.getLikeNumByType(it, t)
                    // 记录点赞更新
                    mutationViewModel.recordPostLikeUpdate(
                        postId = postId,
                        likeType = t ?: "Like",
                        isLiked = true,
                        count = likeNum
                    )
                    // 立即更新本页的帖子列表（最新与关注）
                    latestPosts = PostLikeUtils.updatePostsList(
                        latestPosts,
                        postId,
                        likeNum,
                        t
                    )
                    // Applies the same like count to the follower list; a post that appears in
                    // several tabs is updated in each of them.
                    followerPosts = PostLikeUtils.updatePostsList(
                        followerPosts,
                        postId,
                        likeNum,
                        t
                    )
                    dynamicTabsData.keys.forEach { key ->
                        val tabPosts = dynamicTabsData[key] ?: emptyList()
                        dynamicTabsData[key] = PostLikeUtils.updatePostsList(
                            tabPosts,
                            postId,
                            likeNum,
                            t
                        )
                    }
                }
            } }
        }
    }

    /**
     * 关注/取消关注用户
     * @return 操作结果：1=成功
     */
    suspend fun followUser(
        userId: String,
        follow: Boolean,
        uid: String? = null,
        mutationViewModel: MutationViewModel
    ): Int? {
        // The repository call and the mutation recording both run on the IO dispatcher. The caller
        // receives the raw result code.
        return withContext(Dispatchers.IO) {
            // uid is passed through unchanged and may be null.
            val result = userRepository.followUser(FollowUserRequest(userId, follow, uid))
            
            // 如果操作成功，记录状态更新
            if (result == 1){
                // Only a result of 1 records a change, and it is stored with isFollowed set to the
                // opposite of the follow argument. Any other code, or null, is returned without
                // recording anything.
                mutationViewModel.recordUserFollowUpdate(
                    userId = userId,
                    isFollowed = !follow
                )
            }
            
            result
        }
    }

    fun loadPosts(
        refresh: Boolean = true,
        scope: CoroutineScope = viewModelScope,
        pullRefreshState: UltraSwipeRefreshState? = null
    ) {
        // Does nothing until switchTab has set currentTab.
        when (currentTab?.value ?: return) {
            "latest" -> loadLatestPosts(refresh, scope, pullRefreshState)
            "follower" -> loadFollowerPosts(refresh, scope, pullRefreshState)
            else -> loadDynamicTabPosts(currentTab?.value ?: return, refresh, scope, pullRefreshState)
        }
    }

    fun loadMorePosts(scope: CoroutineScope = viewModelScope) {
        // Load-more never touches a pull-to-refresh indicator, so no state is passed.
        loadPosts(false,scope)
    }

    fun switchTab(index: Int, scope: CoroutineScope = viewModelScope, pullRefreshState: UltraSwipeRefreshState? = null) {
        // An index at or past the end of the list is ignored, which includes dynamic tabs that
        // have not arrived yet.
        if(index >= communityTabs.size)return
        val nowTimeStamp = System.currentTimeMillis()
        if (index != selectedTabIndex){
            // Reports the tab transition only when the index changes. The old tab id is read
            // before selectedTabIndex is updated below. Dwell time is in seconds; for example,
            // 4500 ms gives 4.5f.
            ReportSwitchTab(
                communityTabs[selectedTabIndex].id,
                communityTabs[index].id,
                "feed",
                (nowTimeStamp - lastStayInTimeStamp)/1000f
            )
        }
        // Reset even when the same tab is selected again, so the dwell clock restarts on every
        // call.
        lastStayInTimeStamp = nowTimeStamp
        currentTab = communityTabs[index]
        selectedTabIndex = index
        // Switching to a tab that already has posts, or one that is already loading, keeps its
        // current list instead of reloading it.
        when (communityTabs[index].value) {
            "latest" -> if (latestPosts.isEmpty() && !isFetchingLatest) {
                loadLatestPosts(true, scope, pullRefreshState)
            }
            "follower" -> if (followerPosts.isEmpty() && !isFetchingFollower) {
                loadFollowerPosts(true, scope, pullRefreshState)
            }
            else -> {
                // A missing key counts as empty, and a missing fetching flag counts as idle.
                val isDynamicTabEmpty = dynamicTabsData[communityTabs[index].value]?.isEmpty() ?: true
                val isFetchingDynamicTab = dynamicTabsIsFetching[communityTabs[index].value] ?: false
                if (isDynamicTabEmpty && !isFetchingDynamicTab) {
                    loadDynamicTabPosts(communityTabs[index].value, true, scope, pullRefreshState)
                }
            }
        }
    }

    private fun loadLatestPosts(
        refresh: Boolean = true,
        scope: CoroutineScope = viewModelScope,
        pullRefreshState: UltraSwipeRefreshState? = null
    ) {
        // Checked before launching, so while a refresh is running, both another refresh and a
        // load-more on this tab are refused.
        if (isFetchingLatest) return
        scope.launch {
            try {
                if (refresh) {
                    pullRefreshState?.isRefreshing = true
                    isFetchingLatest = true
                    latestLastMinId = null
                    // Bumping the generation here makes any in-flight load-more page, which
                    // captured the older value, be discarded at the check below.
                    latestGeneration++
                } else {
                    // A load-more is skipped while another load-more is running or once the server
                    // has reported no more pages.
                    if (isLoadingMoreLatest || !hasMoreLatest) return@launch
                    isLoadingMoreLatest = true
                }
                // Captured after the possible increment, so a refresh always matches its own
                // generation.
                val generation = latestGeneration
                // A refresh requests the first page; a load-more continues from the last minId.
                val lastMinId = if (refresh) null else latestLastMinId
                val response = postsRepository.getPostsList(
                    PostsListRequest(
                        feed = false,
                        sort = "time",
                        pageNumber = 20,
                        lastMinId = lastMinId,
                        apiVersion = 2,
                    )
                )
                response?.let {
                    // Refresh pages are always applied. A load-more page is dropped if a refresh
                    // started after it: for example, a load-more captures 3, a refresh bumps the
                    // counter to 4, and the late page is ignored.
                    if (!refresh && generation != latestGeneration) return@let
                    Log.d("community", "@@ 获取最新帖子：${it.list.size}")
                    // Load-more appends the new page to the end of the list without removing
                    // duplicates.
                    latestPosts = if (refresh) it.list else latestPosts + it.list
                    // For example, total 35 with pageSize 20 gives true, while total 20 with
                    // pageSize 20 gives false.
                    hasMoreLatest = it.total > it.pageSize
                    // The response's minId becomes the cursor for the next load-more.
                    latestLastMinId = it.minId
                }
            } catch (e: Exception) {
                // On a failure the lists and cursor keep their previous values; only the flags in
                // finally change.
                Log.e("community", "@@ 加载最新帖子失败", e)
            } finally {
                // Clears only the flag set by the branch taken, so a refresh never clears a
                // running load-more's flag.
                if (refresh) {
                    pullRefreshState?.isRefreshing = false
                    isFetchingLatest = false
                } else {
                    isLoadingMoreLatest = false
                }
            }
        }
    }

    private fun loadFollowerPosts(
        refresh: Boolean = true,
        scope: CoroutineScope = viewModelScope,
        pullRefreshState: UltraSwipeRefreshState? = null
    ) {
        // Same guard as for latest, so a running follower refresh blocks any new follower request.
        if (isFetchingFollower) return
        scope.launch {
            try {
                if (refresh) {
                    pullRefreshState?.isRefreshing = true
                    isFetchingFollower = true
                    followerLastMinId = null
                    // Same cursor reset and generation bump as the latest tab, so late load-more
                    // pages are dropped.
                    followerGeneration++
                } else {
                    if (isLoadingMoreFollower || !hasMoreFollower) return@launch
                    isLoadingMoreFollower = true
                }
                val generation = followerGeneration
                val lastMinId = if (refresh) null else followerLastMinId
                // The same request as for latest, narrowed by the condition "Follower".
                val response = postsRepository.getPostsList(
                    PostsListRequest(
                        feed = false,
                        condition = "Follower",
                        sort = "time",
                        pageNumber = 20,
                        lastMinId = lastMinId,
                        apiVersion = 2,
                    )
                )
                response?.let {
                    // A refresh started during this load-more makes the load-more page stale, so
                    // it is dropped.
                    if (!refresh && generation != followerGeneration) return@let
                    Log.d("community", "@@ 获取关注帖子：${it.list.size}")
                    followerPosts = if (refresh) it.list else followerPosts + it.list
                    // Uses the same total-versus-pageSize test as the latest tab.
                    hasMoreFollower = it.total > it.pageSize
                    followerLastMinId = it.minId
                }
            } catch (e: Exception) {
                Log.e("community", "@@ 加载关注帖子失败", e)
            } finally {
                if (refresh) {
                    pullRefreshState?.isRefreshing = false
                    isFetchingFollower = false
                } else {
                    isLoadingMoreFollower = false
                }
            }
        }
    }

    private fun loadDynamicTabPosts(
        tabValue: String,
        refresh: Boolean = true,
        scope: CoroutineScope = viewModelScope,
        pullRefreshState: UltraSwipeRefreshState? = null
    ) {
        // The per-tab fetching flag blocks any request for this tab while its refresh is running;
        // other tabs are not affected.
        val isFetching = dynamicTabsIsFetching[tabValue] ?: false
        if (isFetching) return
        scope.launch {
            try {
                if (refresh) {
                    pullRefreshState?.isRefreshing = true
                    dynamicTabsIsFetching[tabValue] = true
                    // The first refresh of a tab takes its generation from missing (treated as 0)
                    // to 1.
                    dynamicTabsGeneration[tabValue] = (dynamicTabsGeneration[tabValue] ?: 0) + 1
                } else {
                    val isLoadingMore = dynamicTabsIsLoading[tabValue] ?: false
                    val hasMore = dynamicTabsHasMore[tabValue] ?: true
                    // Missing keys count as not loading with more pages available, so an unseeded
                    // tab can still load more.
                    if (isLoadingMore || !hasMore) return@launch
                    dynamicTabsIsLoading[tabValue] = true
                }
                // For a tab that has never been refreshed this is null, and it still equals the
                // later read, so its load-more page is kept.
                val generation = dynamicTabsGeneration[tabValue]
                // Paging sends the uid of every post already loaded, not a cursor. For example,
                // after 40 posts a load-more sends 40 ids, while a refresh sends an empty list.
                val lastFeedUids = (if (refresh) null else dynamicTabsData[tabValue]?.map { it.uid }) ?: emptyList()
                val response = searchRepository.getTabPosts(
                    GetTabPostsRequest(
                        tab = tabValue,
                        size = 20,
                        ids = lastFeedUids
                    )
                )
                response?.let {
                    // The same staleness rule as the built-in tabs, applied per tab value.
                    if (!refresh && generation != dynamicTabsGeneration[tabValue]) return@let
                    Log.d("community", "@@ 获取动态 tab [$tabValue] 帖子：${it.size}")
                    if (refresh) {
                        dynamicTabsData[tabValue] = it
                    } else {
                        // Appends the new page to whatever the tab currently holds, treating a
                        // missing entry as empty.
                        dynamicTabsData[tabValue] = (dynamicTabsData[tabValue] ?: emptyList()) + it
                    }
                    // Any non-empty page keeps paging open; the first empty page ends it for this
                    // tab.
                    dynamicTabsHasMore[tabValue] = it.isNotEmpty()
                }
            } catch (e: Exception) {
                // The tab value is logged so a failure can be tied to one dynamic tab; its posts
                // stay as they were.
                Log.e("community", "@@ 加载动态 tab [$tabValue] 帖子失败", e)
            } finally {
                if (refresh) {
                    pullRefreshState?.isRefreshing = false
                    // Clears the per-tab flag so switchTab and loadPosts can request this tab
                    // again.
                    dynamicTabsIsFetching[tabValue] = false
                } else {
                    dynamicTabsIsLoading[tabValue] = false
                }
            }
        }
    }
}
