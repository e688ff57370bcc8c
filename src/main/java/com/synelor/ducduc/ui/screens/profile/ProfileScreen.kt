/*
 * Shows the signed-in user's profile as a backdrop, with a header behind and a four-page tabbed
 * feed in front, and sends anyone not signed in to the login route. Change notices from
 * MutationViewModel and generation progress from GenerateTaskViewModel are not applied at once;
 * they become pending-refresh flags on ProfileViewModel. A single effect clears each flag only
 * when the pager shows the page that flag belongs to. Five remembered grid states are indexed by
 * tab index and are used for scroll-to-top and for the load-more watcher. Leaving the screen sets
 * refreshProfileScreen again, so the next visit reloads and scrolls up.
 */
package com.synelor.ducduc.ui.screens.profile

import android.content.Context
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.lazy.staggeredgrid.rememberLazyStaggeredGridState
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavController
import com.synelor.ducduc.cache.CreationCacheManager
import com.synelor.ducduc.cache.PageCacheManager
import com.synelor.ducduc.network.model.PostModel
import com.synelor.ducduc.repository.StateRepository
import com.synelor.ducduc.ui.CommentingPayload
import com.synelor.ducduc.ui.MutationViewModel
import com.synelor.ducduc.ui.NavigateViewModel
import com.synelor.ducduc.ui.PostAction
import com.synelor.ducduc.ui.SharedViewModel
import com.synelor.ducduc.ui.components.atoms.CommonLayout
import com.synelor.ducduc.ui.components.atoms.BackdropLayout
import com.synelor.ducduc.ui.components.atoms.pullrefresh.rememberUltraSwipeRefreshState
import com.synelor.ducduc.ui.screens.magicpublish.dialog.GenerateTaskViewModel
import com.synelor.ducduc.ui.screens.post.ShareContent
import com.synelor.ducduc.ui.screens.preview.ImagePreviewDialogStateV2
import com.synelor.ducduc.ui.screens.publish.PublishPostViewModel
import com.synelor.ducduc.ui.utils.update.PostLikeUtils
import com.synelor.ducduc.utils.navigateSafely
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.launch

// 当前 Profile 页面的4个Tab配置（已创作、已生成、评论、收藏）
val CurrentProfileTabs = listOf(
    ProfileTabItem.Artworks,   // 已创作
    ProfileTabItem.Generated,  // 已生成
    ProfileTabItem.Comment,    // 评论
    ProfileTabItem.Collects    // 收藏
)

/**
 * Every view model defaults to the Hilt-provided instance, so the screen shares state with other
 * screens that resolve the same view models; topPadding is passed only to the header.
 */
@Composable
fun ProfileScreen(
    navController: NavController,
    topPadding: Dp,
    sharedViewModel: SharedViewModel = hiltViewModel(),
    viewModel: ProfileViewModel = hiltViewModel(),
    navigateViewModel: NavigateViewModel = hiltViewModel(),
    mutationViewModel: MutationViewModel = hiltViewModel(),
    generateTaskViewModel: GenerateTaskViewModel = hiltViewModel(),
    postViewModel: PublishPostViewModel = hiltViewModel()
) {
    // ========== 定义 Context ==========
    val context = LocalContext.current

    // 未登录时跳转登录页
    if (StateRepository.getInstance()?.getLoginState() == null || sharedViewModel.me == null) {
        // Popping "Profile" inclusively keeps the profile off the back stack; the return below
        // means no state, effects or layout are set up in this pass, and the check runs again on
        // every recomposition.
        navController.navigateSafely("LOGIN") {
            popUpTo("Profile") { inclusive = true }
        }
        return
    }

    // ========== 加载用户的本地评论快照到 PostItem ==========
    LaunchedEffect(Unit) {
        // Runs once per entry into composition, feeding the cached local comment snapshot into the
        // view model's post items.
        val localComments = PageCacheManager.PostDetail.getLocalComments()
        viewModel.loadLocalCommentsToPostItems(localComments)
    }

    // 监听子界面的需要刷新通知
    val postActionInfos = mutationViewModel.postActionInfos
    // Restarts whenever the postActionInfos value read during composition no longer equals the
    // previous one, and reads each action list straight from the view model.
    LaunchedEffect(postActionInfos) {
        val creates = mutationViewModel.postActionInfos[PostAction.CREATE_POST]
        val deletes = mutationViewModel.postActionInfos[PostAction.DELETE_POST]
        val createForks = mutationViewModel.postActionInfos[PostAction.CREATE_FORK]
        val collectPosts = mutationViewModel.postActionInfos[PostAction.TOGGLE_COLLECT]
        val drafts = mutationViewModel.postActionInfos[PostAction.CREATE_DRAFT]
        val draftDeletes = mutationViewModel.postActionInfos[PostAction.DELETE_DRAFT]

        // Draft notices only raise a flag and are then cleared, so the same notice is not acted on
        // again the next time this effect runs.
        if ((drafts?.size ?: 0) > 0 || (draftDeletes?.size ?: 0) > 0) {
            viewModel.pendingRefreshDrafts = true
            mutationViewModel.clearDraftRelatedActions()
        }

        // 帖子的创建和删除，会影响已创作的列表
        if ((creates?.size ?: 0) > 0) {
            viewModel.pendingRefreshPosts = true
            mutationViewModel.clearPostRelatedActions()
        }
        // Delete notices are never cleared here, so they are checked against deletedUids; for
        // example, deletes [a, b] with deletedUids [a] finds b new, raises the refresh and stores
        // [a, b], and a later run with the same deletes finds nothing new.
        if ((deletes?.size ?: 0 ) > 0) {
            // 记录已删除的帖子，仅在有新删除时刷新
            val collects = deletes?.filter {
                // 还未记录
                !viewModel.deletedUids.contains(it)
            }
            if (collects?.isNotEmpty() ?: false) {
                viewModel.pendingRefreshPosts = true
                // deletes cannot be null here because collects was built from it; the whole list
                // replaces deletedUids rather than being added to it.
                viewModel.deletedUids = deletes!!.toList()
            }
        }
        // 收藏操作需刷新“收藏”列表
        if ((collectPosts?.size ?: 0 ) > 0) {
            viewModel.pendingRefreshCollects = true
            mutationViewModel.clearCollectRelatedActions()
        }
    }

    // 各 Tab 列表的滚动状态
    val gridState0 = rememberLazyStaggeredGridState()
    // Each grid state's position in gridStates is the tab index used to look it up, so the order
    // here must match the pager pages.
    val gridState1 = rememberLazyStaggeredGridState()
    val gridState2 = rememberLazyStaggeredGridState()
    val gridState3 = rememberLazyStaggeredGridState()
    val gridState4 = rememberLazyStaggeredGridState()
    // 下拉刷新状态
    val pullRefreshState = rememberUltraSwipeRefreshState()
    // Keeps one list instance across recompositions; the states inside it are themselves
    // remembered, so the list always holds the live grid states.
    val gridStates = remember {
        listOf(gridState0, gridState1, gridState2, gridState3, gridState4)
    }

    // scope goes to tab switching and refreshing, while scopeMain runs load-more, delete, like and
    // profile loading; both are cancelled when this composable leaves composition.
    val scope = rememberCoroutineScope()
    val scopeMain = rememberCoroutineScope()

    // 选中的标签索引（从 ViewModel 获取，确保始终有值）
    val selectedTabIndex = viewModel.selectedTabIndex
    
    // Starting from the view model's tab index brings the user back to the last selected page;
    // pageCount is 4, the size of CurrentProfileTabs.
    val pagerState = rememberPagerState(
        initialPage = selectedTabIndex,
        pageCount = { CurrentProfileTabs.size }
    )
    
    // The !! depends on the login check above having returned when me is null; the State itself,
    // not just the value, is passed down to ProfileColumnContent.
    val userIdState = remember { derivedStateOf { sharedViewModel.me!!.userId } }
    val userId by userIdState
    val localComments = remember { derivedStateOf { PageCacheManager.PostDetail.getLocalComments() } }
    // Runs on every recomposition, not inside an effect, so the view model is given the current
    // local comments each time the screen recomposes.
    viewModel.updateLocalComments(PageCacheManager.PostDetail.getLocalComments())

    // ========== 加载本地创作数据 ==========
    val localCreations = remember { derivedStateOf { CreationCacheManager.localCreations } }
    // Also called on every composition pass, ahead of the localCreations state that reads
    // CreationCacheManager.localCreations.
    CreationCacheManager.loadLocalCreationsIfNeed()

    // ========== 监听生成任务完成 ==========
    val taskResult = generateTaskViewModel.generatedTaskResult
    val generatingTasks = generateTaskViewModel.generatingTask
    LaunchedEffect(taskResult, generatingTasks) {
        // With nothing still generating, posts are refreshed only if the last result succeeded;
        // while any task is generating, the flag is always raised.
        if(generateTaskViewModel.generatingNum <= 0 ){
            generateTaskViewModel.generatedTaskResult?.let { r ->
                if (r.success) {
                    viewModel.pendingRefreshPosts = true
                }
            }
        }else{
            viewModel.pendingRefreshPosts = true
         }
    }

    // Page-to-flag mapping: 0 uses pendingRefreshPostNews, 1 pendingRefreshPosts, 2
    // pendingRefreshComments and 3 pendingRefreshCollects. Because currentPage is a key, a flag
    // raised while another page is showing waits. For example, creating a post while on page 3
    // sets pendingRefreshPosts, and swiping to page 1 later runs refreshTab(1) and clears it.
    LaunchedEffect(
        viewModel.pendingRefreshPostNews,
        viewModel.pendingRefreshPosts,
        viewModel.pendingRefreshComments,
        viewModel.pendingRefreshCollects,
        pagerState.currentPage,
    ) {
        if (pagerState.currentPage == 0 && viewModel.pendingRefreshPostNews) {
            viewModel.refreshTab(pagerState.currentPage, userId, scope)
            viewModel.pendingRefreshPostNews = false
        }
        if (pagerState.currentPage == 1 && viewModel.pendingRefreshPosts) {
            viewModel.refreshTab(pagerState.currentPage, userId, scope)
            viewModel.pendingRefreshPosts = false
        }
        if (pagerState.currentPage == 2 && viewModel.pendingRefreshComments) {
            viewModel.refreshTab(pagerState.currentPage, userId, scope)
            viewModel.pendingRefreshComments = false
        }
        if (pagerState.currentPage == 3 && viewModel.pendingRefreshCollects) {
            viewModel.refreshTab(pagerState.currentPage, userId, scope)
            viewModel.pendingRefreshCollects = false
        }
    }
    // 监听页面切换（点击 Tab 切换时也会触发数据加载）
    LaunchedEffect(pagerState.currentPage) {
        // Also runs on first composition with the initial page; the false argument is passed on
        // every page change.
        viewModel.switchTab(pagerState.currentPage, userId, false, scope)
    }

    // 监听刷新信号
    val shouldRefresh = navigateViewModel.refreshProfileScreen
    // Refreshes, scrolls the selected tab's grid to the top if it has scrolled, and only then
    // clears the flag; the flag is set again when the screen is disposed.
    LaunchedEffect(shouldRefresh) {
        if (navigateViewModel.refreshProfileScreen) {
            // 刷新数据
            viewModel.refresh(userId, scope)
            // 如果 state 不在顶部，滚动到顶部
            val gridState = gridStates[viewModel.selectedTabIndex]
            if (gridState.firstVisibleItemIndex > 0) {
                gridState.scrollToItem(0, 0)
            }
            navigateViewModel.refreshProfileScreen = false
        }
    }

    // This runs once on first composition and, when the flag starts false, scrolls the selected
    // grid to the top.
    LaunchedEffect(Unit) {
        if (!viewModel.isLoadingMorePostNews) {
            gridStates[viewModel.selectedTabIndex].scrollToItem(0, 0)
        }
    }
    
    // 监听通知中心的状态变化，同步到本地状态
    val stagesSize = generateTaskViewModel.dirtyStages.size
    // Keyed on the number of dirty stages only, so a change in their content that leaves the count
    // the same does not re-apply notifications.
    LaunchedEffect(stagesSize) {
        viewModel.applyNotificationFromShared(generateTaskViewModel)
    }
    // === 初始化请求 ===
    LaunchedEffect(Unit) {
        // Runs once on entry: shared mutation state is applied before the profile counts are
        // fetched.
        viewModel.applyContentUpdatesFromShared(mutationViewModel)
        viewModel.applyLikeUpdatesFromShared(mutationViewModel)
        viewModel.applyFollowUpdatesFromShared(mutationViewModel)
        viewModel.applyCommentUpdatesFromShared(mutationViewModel)

        viewModel.getUserProfileNumber(userId)

        // 更新 SharedViewModel 的状态
        scopeMain.launch {
            // Launched as its own coroutine so this effect does not wait for the profile and
            // invites to load.
            loadProfileAndInvites(sharedViewModel)
        }
    }

    // 监听通知切换 Tab（只处理 selectedTabIndex，currentUserId 由 ViewModel 私有管理）
    val targetTab by sharedViewModel.navigateToProfileTab.collectAsState()
    // A non-null target updates the view model, jumps the pager without animation, then calls
    // onNavigated; a null target does nothing.
    LaunchedEffect(targetTab) {
        targetTab?.let {
            viewModel.selectTab(it, userId, scope)
            pagerState.scrollToPage(it)
            sharedViewModel.onNavigated()
        }
    }
    // 监听共享状态中的点赞更新（切 Tab 后回流也能同步）
    val likeUpdated = mutationViewModel.likeUpdatedPosts
    // After the view model applies the shared likes, only the lists for tabs 0, 2 and 3 are
    // rewritten; any other selected index leaves the lists as they are.
    LaunchedEffect(likeUpdated) {
        viewModel.applyLikeUpdatesFromShared(mutationViewModel)

        // 更新当前可见列表
        when (viewModel.selectedTabIndex) {
            0 -> {
                val updated = PostLikeUtils.applyLikeUpdatesToList(
                    viewModel.postNews,
                    mutationViewModel.likeUpdatedPosts
                )
                viewModel.postNews = updated
            }
            2 -> {
                val updated = PostLikeUtils.applyLikeUpdatesToList(
                    viewModel.comments,
                    mutationViewModel.likeUpdatedPosts
                )
                viewModel.comments = updated
            }
            3 -> {
                val updated = PostLikeUtils.applyLikeUpdatesToList(
                    viewModel.collects,
                    mutationViewModel.likeUpdatedPosts
                )
                viewModel.collects = updated
            }
        }
    }

    // 监听列表尾部，触发加载更多
    LaunchedEffect(selectedTabIndex) {
        // The grid is picked once per run of this effect, which restarts when the selected tab
        // index changes, so the watcher always follows the current tab's grid.
        val grid = gridStates[viewModel.selectedTabIndex]

        // 判断是否接近列表尾部
        snapshotFlow {
            val lastVisibleItem = grid.layoutInfo.visibleItemsInfo.lastOrNull()
            // A positive scroll offset keeps an unscrolled list from counting as at the end; with
            // 20 items, a last visible index of 17 meets the limit of 20 − 3 = 17.
            val isTouchingEnd = grid.firstVisibleItemScrollOffset > 0 &&
                                lastVisibleItem != null &&
                                lastVisibleItem.index >= grid.layoutInfo.totalItemsCount - 3

            val isLoadingMore = when (viewModel.selectedTabIndex) {
                0 -> viewModel.isLoadingMorePostNews
                1 -> viewModel.isLoadingMorePosts
                2 -> viewModel.isLoadingMoreComments
                3 -> viewModel.isLoadingMoreCollects
                else -> false
            }
            val hasMore = when (viewModel.selectedTabIndex) {
                0 -> viewModel.hasMorePostNews
                1 -> viewModel.hasMorePosts
                2 -> viewModel.hasMoreComments
                3 -> viewModel.hasMoreCollects
                else -> false
            }
            // distinctUntilChanged passes on only changes of this triple, so loadMore fires once
            // per transition into the ready-and-at-end state, not on every scroll frame.
            Triple(isLoadingMore, hasMore, isTouchingEnd)
        }
        .distinctUntilChanged()
        .collect { (isLoadingMore, hasMore, isTouchingEnd) ->
            if (!isLoadingMore && hasMore && isTouchingEnd) {
                // Runs on scopeMain, so the load is not cancelled when this watcher restarts after
                // a tab change.
                viewModel.loadMore(viewModel.selectedTabIndex, scopeMain, sharedViewModel = sharedViewModel)
            }
        }
    }


    CommonLayout(hasBottomBar = true) {
        Box(modifier = Modifier.fillMaxSize()) {
            // 帖子操作回调
            val deletePost = remember {
                { post: PostModel ->
                    scopeMain.launch {
                        // The package qualifier makes the call name the top-level function and not
                        // the local value with the same name; these lambdas are remembered, so
                        // they keep the view models and scope from the first composition.
                        com.synelor.ducduc.ui.screens.profile.deletePost(post, viewModel, mutationViewModel, sharedViewModel)
                    }
                }
            }
            val deletePostNew = remember {
                { post: PostModel ->
                    scopeMain.launch {
                        com.synelor.ducduc.ui.screens.profile.deletePostNew(post, viewModel, mutationViewModel, sharedViewModel)
                    }
                }
            }
            val deleteCollect = remember {
                { post: PostModel ->
                    scopeMain.launch {
                        com.synelor.ducduc.ui.screens.profile.deleteCollect(viewModel, post, sharedViewModel)
                    }
                }
            }
            val onClickLike = remember {
                { post: PostModel, index: Int, comment: String? ->
                    sharedViewModel.commentPayload = CommentingPayload(post.uid, comment ?: "")
                    scopeMain.launch {
                        com.synelor.ducduc.ui.screens.profile.onClickLike(viewModel, post, index, comment ?: "", mutationViewModel)
                    }
                }
            }
            // 创建一个 Box 来包含 BackdropLayout 和分享层
            Box(modifier = Modifier.fillMaxSize()) {
                // The header is the back layer and gets the reveal progress as topBarHeight; the
                // tab feed is the front layer, left showing 90 dp high when the backdrop is open.
                BackdropLayout(
                    peekHeight = 90.dp,
                    backLayerContent = { progress, bottomPadding ->
                        // 背层的内容（修改资料页面）
                        ProfileHeaderContent(
                            topPadding = topPadding,
                            sharedViewModel = sharedViewModel,
                            navController = navController,
                            viewModel = viewModel,
                            topBarHeight = progress,
                            bottomPadding = bottomPadding,
                        )
                    },

                    frontLayerContent = {
                        ProfileColumnContent(
                            generateTaskViewModel = generateTaskViewModel,
                            profileViewModel = viewModel,
                            coroutineScope = scopeMain,
                            pagerState = pagerState,
                            localComments = localComments,
                            scope = scope,
                            pullRefreshState = pullRefreshState,
                            localCreations = localCreations,
                            userId = userIdState,
                            scrollStates = gridStates,
                            sharedViewModel = sharedViewModel,
                            navController = navController,
                            postViewModel = postViewModel
                        ).Content()
                    }
                )
                val boxContext = LocalContext.current
                // 帖子分享
                if (!ImagePreviewDialogStateV2.isVisible) {
                    // The share layer is composed only while the image preview dialog is hidden; a
                    // deleted item is removed from postNews only when tab 0 is selected.
                    ShareContent(
                    navController = navController,
                    viewModel = viewModel,
                    mutationViewModel = mutationViewModel,
                    sharedViewModel = sharedViewModel,
                    onResult = { isDeleted, deletedItem ->
                        if (viewModel.selectedTabIndex == 0) {
                            val mutableList = viewModel.postNews.toMutableList()
                            mutableList.remove(deletedItem)
                            viewModel.postNews = mutableList
                        }
                    },
                )}
            }
        }
    }

    // Setting refreshProfileScreen here makes the next entry refresh and scroll to the top, and
    // onNavigated is called just as the tab-navigation effect calls it after handling a target.
    DisposableEffect(Unit) {
        onDispose {
            // 离开页面时重置状态
            navigateViewModel.refreshProfileScreen = true
            sharedViewModel.onNavigated()
        }
    }
}
