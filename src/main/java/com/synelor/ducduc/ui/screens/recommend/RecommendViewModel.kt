/*
 * Holds the state for a home feed split into server-defined recommendation tabs, plus the share
 * and play-activity flows started from that feed. At construction it fetches the tab list, creates
 * empty per-tab entries in the state maps, then restores a saved device id from the local
 * database. switchTab sets the current tab and triggers its first load. Like, follow, collect,
 * comment and content changes are written into the cached lists of every tab, so tabs that are not
 * on screen stay in sync. Activity calls run on the IO dispatcher and update the invitation state
 * the UI reads.
 */
package com.synelor.ducduc.ui.screens.recommend

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import android.util.Log
import androidx.compose.foundation.lazy.staggeredgrid.LazyStaggeredGridState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.viewModelScope
import com.synelor.ducduc.database.AppDatabase
import com.synelor.ducduc.database.entity.CommunityPagination
import com.synelor.ducduc.network.model.PostModel
import com.synelor.ducduc.network.model.ShareContent
import com.synelor.ducduc.network.model.ShareUtils
import com.synelor.ducduc.network.request.GroupPhotoRequest
import com.synelor.ducduc.network.request.SendPlayActivityInvitationRequest
import com.synelor.ducduc.network.request.UserInput
import com.synelor.ducduc.network.response.InviteCodeResultResponse
import com.synelor.ducduc.network.response.PlayActivityInvitation
import com.synelor.ducduc.network.response.PlayContent
import com.synelor.ducduc.network.response.PostsRecommendItem
import com.synelor.ducduc.repository.ActivityRepository
import com.synelor.ducduc.repository.PostsRepository
import com.synelor.ducduc.repository.SearchRepository
import com.synelor.ducduc.repository.UsersRepository
import com.synelor.ducduc.ui.BasePostViewModel
import com.synelor.ducduc.ui.MutationViewModel
import com.synelor.ducduc.ui.Toaster
import com.synelor.ducduc.ui.components.atoms.pullrefresh.UltraSwipeRefreshState
import com.synelor.ducduc.ui.utils.update.PostCollectUtils
import com.synelor.ducduc.ui.utils.update.PostCommentUtils
import com.synelor.ducduc.ui.utils.update.PostContentUtils
import com.synelor.ducduc.ui.utils.update.PostLikeUtils
import com.synelor.ducduc.utils.ReportSwitchTab
import com.synelor.ducduc.utils.UserFollowUtils
import com.synelor.ducduc.utils.reportClickRecommendTab
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Extends the shared post view model and overrides like and follow so that each result is also
 * written into every cached recommendation tab list.
 */
class RecommendViewModel @Inject constructor(
    postsRepository: PostsRepository,
    private val userRepository: UsersRepository,
    val searchRepository: SearchRepository,
    private val database: AppDatabase,
    toaster: Toaster,
    shareUtils: ShareUtils,
    private val activityRepository: ActivityRepository
) : BasePostViewModel(
    postsRepository = postsRepository,
    usersRepository = userRepository,
    shareUtils = shareUtils,
    toaster = toaster
) {
    // 为每个动态 Tab 单独管理数据，使用 tab 的 value 作为 key
    val dynamicTabsData = mutableStateMapOf<String, List<PostsRecommendItem>>()
    /**
     * Per-tab flags keyed by tab value: whether more pages remain, whether a load-more is running,
     * and whether the first-page fetch is running; the last one also blocks duplicate loads.
     */
    val dynamicTabsHasMore = mutableStateMapOf<String, Boolean>()
    val dynamicTabsIsLoading = mutableStateMapOf<String, Boolean>()
    val dynamicTabsIsFetching = mutableStateMapOf<String, Boolean>()

    val dynamicTabsCursor = mutableStateMapOf<String, Long>()
    val dynamicTabsGeneration = mutableMapOf<String, Int>()

    // 分页状态相关属性
    var deviceId by mutableStateOf<String?>(null)

    // 推荐标签页相关
    val recommendTabs = mutableStateListOf<RecommendTabItem>()

    // 每个 tab 独立的 LazyStaggeredGridState 管理
    val tabScrollStatesMap = mutableStateMapOf<String, LazyStaggeredGridState>()

    // 当前显示的 tab
    var selectedTabIndex by mutableIntStateOf(0)
    var currentTab by mutableStateOf<RecommendTabItem?>(null)
    // 记录每个板块当前选中的位置
    val recommendSectionSelectedItemIndexMap = mutableStateMapOf<String, Int>()
    /**
     * Per-tab sets of fakeIds whose section position was changed by the user; they are emptied by
     * clearPaginationState.
     */
    val updatedSectionsByTab = mutableStateMapOf<String, MutableSet<String>>()
    /**
     * Indices here and in recommendSectionSelectedItemIndexMap are keyed by fakeId alone, not by
     * tab, so the same fakeId shares one index across tabs.
     */
    val recommendSectionLoadedExtraIdIndexMap = mutableStateMapOf<String, Int>()
    val updatedLoadedSectionsByTab = mutableStateMapOf<String, MutableSet<String>>()

    var uploadedImagePath by mutableStateOf<String?>(null)
    var activityBgBitmap by mutableStateOf<Bitmap?>(null)
    var showActivityTaskSheet by mutableStateOf(false)
    var userImage by mutableStateOf<String?>(null)

    var inviterLocalUri by mutableStateOf<Uri?>(null)

    var curImageSource by mutableStateOf<String?>(null)

    /**
     * Content of the activity being shared; shareActivityToPlatform needs both this and
     * latestInvitation to be non-null.
     */
    var curPlayActivityContent by mutableStateOf<PlayContent?>(null)

    // 记录正在play中的activity
    var curPlayingActivityInvitation by mutableStateOf<PlayActivityInvitation?>(null)

    // 记录最新的playactivity invitation
    var latestInvitation by mutableStateOf<PlayActivityInvitation?>(null)

    /**
     * Lets the UI show a no-follow state when the list is empty.
     */
    var isShowNoFollowWhenDataEmpty by mutableStateOf(false)

    // 根据 tab.value 从 dynamicTabsIsFetching 获取首页是否正在加载
    val isFetching: Boolean
        get() = currentTab?.let { dynamicTabsIsFetching[it.value] } ?: false

    /**
     * Start-up stage: loadPaginationState sets it to 1 even if the database read fails, and
     * loadRecommendTabItems ignores every request unless it equals exactly 2.
     */
    var initialized by mutableIntStateOf(0)

    /**
     * Time the current tab was entered; switchTab reads it to work out how long the user stayed
     * before switching.
     */
    var lastStayInTimeStamp by mutableStateOf(System.currentTimeMillis())

    /**
     * isPublishing is the re-entry guard for groupPhoto.
     */
    var isPublishing by mutableStateOf(false)
    var isProcessing by mutableStateOf(false)

    /**
     * The tab maps are filled before recommendTabs, so once a tab can be shown its entries already
     * exist; pagination state is loaded only after that.
     */
    init {
        // 加载推荐标签页和分页状态
        viewModelScope.launch {
            // 1. 加载推荐标签页
            val tabs =
                searchRepository.getRecommendTabs()?.map {
                    // Each server tab becomes a RecommendTabItem; a null response leaves
                    // recommendTabs empty, and then switchTab rejects every index.
                    RecommendTabItem(
                        it.label,
                        it.code,
                        it.code,
                        it.pullType,
                        it.defaultTab
                    )
                } ?: emptyList()
            // Seeds each tab with an empty list, hasMore true and both loading flags false, so the
            // getters return real values rather than their defaults.
            tabs.forEach { tab ->
                dynamicTabsData[tab.value] = emptyList()
                dynamicTabsHasMore[tab.value] = true
                dynamicTabsIsLoading[tab.value] = false
                dynamicTabsIsFetching[tab.value] = false
                updatedSectionsByTab[tab.value] = mutableSetOf()
                updatedLoadedSectionsByTab[tab.value] = mutableSetOf()
            }
            recommendTabs.addAll(tabs)

            // 2. 加载分页状态（在所有初始化完成后）
            loadPaginationState() // 这里会设置 initialized = 1
        }
    }

    override fun onCleared() {
        super.onCleared()
    }

    /**
     * The apply*FromShared methods take each tab's list in turn, pass it with the matching changed
     * set from the shared mutation model to a utility, and store the list the utility returns.
     */
    fun applyContentUpdatesFromShared(mutationViewModel: MutationViewModel) {
        dynamicTabsData.keys.forEach { tab ->
            dynamicTabsData[tab] = PostContentUtils.applyContentUpdatesToRecommendItem(dynamicTabsData[tab]?: emptyList(), mutationViewModel.contentUpdatedPosts)
        }
    }

    fun applyLikeUpdatesFromShared(mutationViewModel: MutationViewModel) {
        dynamicTabsData.keys.forEach { tab ->
            dynamicTabsData[tab] = PostLikeUtils.applyLikeUpdatesToRecommendItem(dynamicTabsData[tab]?: emptyList(), mutationViewModel.likeUpdatedPosts)
        }
    }

    fun applyFollowUpdatesFromShared(mutationViewModel: MutationViewModel) {
        dynamicTabsData.keys.forEach { tab ->
            dynamicTabsData[tab] = UserFollowUtils.applyFollowUpdatesToRecommendItems(dynamicTabsData[tab]?: emptyList(), mutationViewModel.followUpdatedUsers)
        }
    }

    fun applyCollectUpdatesFromShared(mutationViewModel: MutationViewModel) {
        dynamicTabsData.keys.forEach { tab ->
            dynamicTabsData[tab] = PostCollectUtils.applyCollectUpdatesToRecommendItems(dynamicTabsData[tab]?: emptyList(), mutationViewModel.collectUpdatedPosts)
        }
    }

    fun applyCommentUpdatesFromShared(mutationViewModel: MutationViewModel) {
        // Indexes the changed comment posts by postId so each tab needs only one lookup per item;
        // if two entries share an id, the later one is kept.
        val commentUpdatedPostMap = mutationViewModel.commentUpdatedPosts.associateBy { it.postId }

        dynamicTabsData.keys.forEach { tab ->
            dynamicTabsData[tab] = PostCommentUtils.applyCommentUpdatesToRecommendItem(dynamicTabsData[tab]?: emptyList(),  commentUpdatedPostMap)
        }
    }

    /**
     * Returns 0 for a fakeId that has no stored index yet.
     */
    fun getLoadedExtraIdIndex(fakeId: String): Int {
        return recommendSectionLoadedExtraIdIndexMap[fakeId] ?: 0
    }

    /**
     * Does nothing without a tab. Otherwise it stores the index and marks fakeId as changed for
     * that tab, creating the tab's set on first use.
     */
    fun updateLoadedExtraIdIndex(tab: String?, fakeId: String, newIndex: Int) {
        if (tab == null) return
        recommendSectionLoadedExtraIdIndexMap[fakeId] = newIndex
        // 确保该tab的集合存在
        if (updatedLoadedSectionsByTab[tab] == null) {
            updatedLoadedSectionsByTab[tab] = mutableSetOf()
        }
        // 记录这个fakeId已经被手动更新过
        updatedLoadedSectionsByTab[tab]?.add(fakeId)
    }

    // 推荐板块位置缓存
    fun getSelectedItemIndex(fakeId: String): Int {
        return recommendSectionSelectedItemIndexMap[fakeId] ?: 0
    }

    // 边缓存边记录，记录已触发更新的fakeIds
    fun updateSelectedItemIndex(fakeId: String, newIndex: Int) {
        recommendSectionSelectedItemIndexMap[fakeId] = newIndex
        // 确保该tab的集合存在
        currentTab?.value?.let {
            if (updatedSectionsByTab[it] == null) {
                updatedSectionsByTab[it] = mutableSetOf()
            }
            // 记录这个fakeId已经被手动更新过
            updatedSectionsByTab[it]?.add(fakeId)
        }
    }

    /**
     * For items whose updateCatalogueContent has this fakeId, content is replaced with a copy of
     * that catalogue with newPosts appended to its members. For example, 3 members plus 2 new
     * posts gives a content with 5 members; other items are kept unchanged.
     */
    fun updateSectionMembers(tab: String, fakeId: String, newPosts: List<PostModel>) {
        val list = dynamicTabsData[tab] ?: emptyList()
        val newRecommendList = list.map { postItem ->
            if (postItem.updateCatalogueContent != null && postItem.updateCatalogueContent!!.fakeId == fakeId) {
                postItem.copy(content = postItem.updateCatalogueContent!!.copy(
                    members = postItem.updateCatalogueContent!!.members + newPosts
                ))
            } else {
                postItem
            }
        }
        dynamicTabsData[tab] = newRecommendList
    }

    /**
     * Wraps the caller's callback so the new like state and count are first written into every
     * tab's list, then passed on to the caller.
     */
    override suspend fun likePostOrComment(
        uid: String?,
        entryPostId: String?,
        currLikeNum: Int,
        isLike: Boolean,
        onLikeResult: ((Boolean, Long) -> Unit)?,
        mutationViewModel: MutationViewModel?,
        isTypeComment: Boolean,
        parentPostId: String?
    ) {
        super.likePostOrComment(
            uid = uid,
            entryPostId = entryPostId,
            currLikeNum = currLikeNum,
            isLike = isLike,
            onLikeResult = { isLike, likeCount ->
                // 更新所有 tab 的动态数据
                dynamicTabsData.keys.forEach { tab ->
                    dynamicTabsData[tab] = PostLikeUtils.updatePostsRecommendList(dynamicTabsData[tab] ?: emptyList(), uid ?: "", likeCount, "Like", isLike)
                }
                onLikeResult?.invoke(isLike, likeCount)
            },
            mutationViewModel = mutationViewModel,
            isTypeComment = isTypeComment,
            parentPostId = parentPostId
        )
    }

    override suspend fun followUser(
        userId: String?,
        follow: Boolean,
        uid: String?,
        mutationViewModel: MutationViewModel?
    ): Int {
        // Cached lists change only when the base call returns 1; any other value is passed back
        // without touching tab data.
        val followResponse = super.followUser(
            userId = userId,
            follow = follow,
            uid = uid,
            mutationViewModel = mutationViewModel
        )
        if (followResponse == 1) {
            dynamicTabsData.keys.forEach { tab ->
                dynamicTabsData[tab] = UserFollowUtils.updatePostsRecommendList(dynamicTabsData[tab] ?: emptyList(), userId ?: "", follow)
            }
        }
        return followResponse
    }

    /**
     * 获取当前 tab 的数据
     */
    fun getCurrentTabPosts(): List<PostsRecommendItem> {
        return currentTab?.let { dynamicTabsData[it.value] } ?: emptyList()
    }

    /**
     * Returns false when no tab is selected.
     */
    fun getCurrentTabLoadingMore(): Boolean {
        return currentTab?.let {
            dynamicTabsIsLoading[it.value]
        } ?: false
    }



    /**
     * 获取当前 tab 是否还有更多数据
     */
    fun getCurrentTabHasMore(): Boolean {
        // Defaults to true, both with no current tab and with an unknown tab, so callers treat the
        // tab as having more pages until a load says otherwise.
        return currentTab?.let {
            dynamicTabsHasMore[it.value]
        } ?: true
    }

    /**
     * 获取指定 tab 的数据
     */
    fun getDynamicTabPosts(tabValue: String): List<PostsRecommendItem> {
        return dynamicTabsData[tabValue] ?: emptyList()
    }

    /**
     * 获取指定 tab 是否正在加载更多
     */
    fun getDynamicTabLoadingMore(tabValue: String): Boolean {
        return dynamicTabsIsLoading[tabValue] ?: false
    }

    /**
     * 获取指定 tab 是否还有更多数据
     */
    fun getDynamicTabHasMore(tabValue: String): Boolean {
        return dynamicTabsHasMore[tabValue] ?: true
    }

    /**
     * 加载当前标签页数据
     */
    fun loadPosts(
        refresh: Boolean = true,
        scope: CoroutineScope = viewModelScope,
        refreshState: UltraSwipeRefreshState? = null
    ) {
        // Does nothing until switchTab has set a current tab.
        currentTab?.let {
            loadRecommendTabItems(it, refresh, scope, refreshState)
        }
    }

    /**
     * 加载更多动态
     */
    fun loadMorePosts(scope: CoroutineScope = viewModelScope) {
        currentTab?.let {
            loadRecommendTabItems(it, refresh = false, scope)
        }
    }

    /**
     * 初始化并加载分页状态
     */
    private fun loadPaginationState(scope: CoroutineScope = viewModelScope) {
        // The finally block sets initialized even when the read throws, so start-up always leaves
        // stage 0; a missing row keeps deviceId null.
        scope.launch {
            try {
                val dao = database.communityPaginationDao()
                val pagination = dao.getPagination()

                if (pagination != null) {
                    deviceId = pagination.deviceId
                }
            } catch (e: Exception) {
                Log.e("recommend", "加载分页状态失败", e)
            } finally {
                // 在所有初始化操作完成后，设置初始化标志
                initialized = 1
            }
        }
    }

    /**
     * 保存分页状态
     */
    internal fun savePaginationState(scope: CoroutineScope = viewModelScope) {
        scope.launch {
            try {
                val dao = database.communityPaginationDao()
                // Always written with id 1, so the table keeps a single pagination row that each
                // save replaces.
                val pagination = CommunityPagination(
                    id = 1,
                    deviceId = deviceId,
                )
                dao.savePagination(pagination)
            } catch (e: Exception) {
                Log.e("recommend", "保存分页状态失败", e)
            }
        }
    }

    /**
     * 清除分页状态
     */
    fun clearPaginationState(scope: CoroutineScope = viewModelScope) {
        // The in-memory reset happens only after clearAll returns; if the delete throws, deviceId
        // and the change sets are left as they were.
        scope.launch {
            try {
                val dao = database.communityPaginationDao()
                dao.clearAll()

                // 重置状态
                deviceId = null
               
                // 清除手动更新过的列表ID记录
                updatedSectionsByTab.clear()
                updatedLoadedSectionsByTab.clear()
            } catch (e: Exception) {
                Log.e("recommend", "清除分页状态失败", e)
            }
        }
    }

    /**
     * 重置并重新加载
     */
    fun resetAndRefresh() {
        // The clear runs in its own coroutine, so the reload is started without waiting for it to
        // finish.
        clearPaginationState()
        loadPosts(refresh = true)
    }

    private fun loadRecommendTabItems(
        tab: RecommendTabItem,
        refresh: Boolean = true,
        scope: CoroutineScope = viewModelScope,
        refreshState: UltraSwipeRefreshState? = null
    ) {
        // Both guards are checked before anything is launched, so a request made during a fetch or
        // before stage 2 is dropped, not queued.
        val tabValue = tab.value
        Log.e("switchTab", "loadRecommendTabItems    tabCode: $tabValue")
        val pullType = tab.pullType

        // 防止重复加载
        if (dynamicTabsIsFetching[tabValue] ?: false) {
            return
        }
        // 初始化完成前不加载
        if (initialized != 2) {
            return
        }

        // The actual request and the update of the per-tab state are done by
        // loadRecommendTabItemsInternal.
        scope.launch {
            loadRecommendTabItemsInternal(
                refresh = refresh,
                refreshState = refreshState,
                tabCode = tabValue,
                pullType = pullType
            )
        }
    }


    /**
     * Only indices of existing tabs are accepted. A switch is reported only when the index
     * changes; the timer, the current tab and the selection are updated in every case.
     */
    fun switchTab(
        index: Int,
        scope: CoroutineScope = viewModelScope,
        refreshState: UltraSwipeRefreshState? = null
    ) {
        // 检查索引是否有效
        if (index >= recommendTabs.size) {
            return
        }

        val now = System.currentTimeMillis()
        if (index != selectedTabIndex) {
            // timeConsumed is in seconds. For example, leaving tab 0 for tab 2 after 4500 ms
            // reports 4.5.
            ReportSwitchTab(
                from = recommendTabs[selectedTabIndex].id,
                to = recommendTabs[index].id,
                page = "home",
                timeConsumed = (now - lastStayInTimeStamp) / 1000f
            )
        }

        lastStayInTimeStamp = now

        currentTab = recommendTabs[index]

        selectedTabIndex = index

        val tab = recommendTabs[index]

        Log.e("switchTab", "tab: $tab")

        // 检查该动态 tab 是否已经加载过数据
        val currentPosts = dynamicTabsData[tab.value] ?: emptyList()
        Log.e("switchTab", "currentPosts: $currentPosts")
        val currentIsFetching = dynamicTabsIsFetching[tab.value] ?: false

        // 只有当该动态 tab 没有数据且不在加载中时，才加载数据
        if (currentPosts.isEmpty() && !currentIsFetching) {
            reportClickRecommendTab(tab.title)
            loadRecommendTabItems(tab, true, scope, refreshState)
        }
    }

    /**
     * 分享活动到指定平台
     */
    fun shareActivityToPlatformV2(
        userName: String,
        playName: String,
        code: String,
        platformId: String,
        thumbnail: String,
        stageId: String,
        scope: CoroutineScope = viewModelScope,
        context: Context,
        activity: Activity
    ) {
        // Unlike shareActivityToPlatform, the share text is built from the arguments, not from the
        // stored activity and invitation.
        val shareContent = ShareContent(
            title = "@" + userName + " 正在邀请你一起玩【${playName}】",
            description = "邀请码：${code}",
            imageUrl = thumbnail,
            url = "https://www.share-host.example/cn/activity2d?uid=${code}&stageId=${stageId}"
        )

        scope.launch {
            shareActivityToPlatformV2Internal(
                platformId = platformId,
                shareContent = shareContent,
                context = context,
                activity = activity
            )
        }

        // The sheet is closed right away, before the launched share has finished.
        showActivityTaskSheet = false
    }

    fun shareActivityToPlatform(
        userName: String,
        platformId: String,
        scope: CoroutineScope = viewModelScope,
        context: Context,
        activity: Activity
    ) {
        // A share happens only when both the activity content and the latest invitation are
        // present; otherwise a toast names the missing part.
        if (curPlayActivityContent != null && latestInvitation != null) {
            val shareContent = ShareContent(
                title = "@" + userName + " 正在邀请你一起玩【${curPlayActivityContent!!.name}】",
                description = "邀请码：${latestInvitation!!.inviteCode}",
                imageUrl = curPlayActivityContent?.style?.v2?.thumbnail ?: curPlayActivityContent?.style?.v2?.dialogCover ?: curPlayActivityContent!!.cover,
                url = "https://www.share-host.example/cn/activity2d?uid=${latestInvitation!!.inviteCode}&stageId=${latestInvitation!!.stageId}"
            )

            scope.launch {
                shareActivityToPlatformBlock(platformId, shareContent, context, activity)
            }
        } else if (curPlayActivityContent == null) {
            toaster.toast("无效的活动")
        } else if (latestInvitation == null) {
            toaster.toast("无法获取分享码")
        } else {
            toaster.toast("无分享内容")
        }

        // The sheet is closed whether or not a share was started.
        showActivityTaskSheet = false
    }

    // 发送活动邀请
    suspend fun sendPlayActivityInvitation(
        uid: String,
        img: String,
        half: Boolean? = null
    ): PlayActivityInvitation? {
        // Wraps img in UserInput and returns the repository's invitation, or null, from the IO
        // dispatcher.
        return withContext(Dispatchers.IO) {
            activityRepository.sendPlayActivityInvitation(
                SendPlayActivityInvitationRequest(uid, UserInput(img), half)
            )
        }
    }

    // 获取参与信息
    suspend fun getPlayingActivityInvitation(code: String): PlayActivityInvitation? {
        return withContext(Dispatchers.IO) {
            // A non-null invitation becomes the one being played and clears
            // curPlayActivityContent; a null result leaves both fields unchanged.
            activityRepository.getPlayActivityInvitation(code)?.also {
                curPlayActivityContent = null
                curPlayingActivityInvitation = it
            }
        }
    }

    /**
     * 参与结果验证
     */
    suspend fun getInviteCodeResult(code: String): InviteCodeResultResponse? {
        return withContext(Dispatchers.IO) {
            activityRepository.getInviteCodeResult(code)
        }
    }

    // 拼图
    suspend fun groupPhoto(
        stageId: String,
        path: String,
        manual: Boolean? = null
    ): Boolean {
        // A second call made while one is running returns false at once, without a request.
        if (isPublishing) {
            return false
        }
        return withContext(Dispatchers.IO) {
            isPublishing = true
            // A thrown exception becomes false, and finally always clears isPublishing, so a
            // failed upload does not block later calls.
            try {
                activityRepository.groupPhoto(
                    GroupPhotoRequest(stageId, UserInput(path), manual)
                )
            } catch (e: Exception) {
                false
            } finally {
                isPublishing = false
            }
        }
    }
}
