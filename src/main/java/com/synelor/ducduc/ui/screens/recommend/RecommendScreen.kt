package com.synelor.ducduc.ui.screens.recommend

import android.annotation.SuppressLint
import androidx.compose.animation.ExperimentalAnimationApi
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.staggeredgrid.LazyStaggeredGridState
import androidx.compose.foundation.lazy.staggeredgrid.rememberLazyStaggeredGridState
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.key
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavController
import com.synelor.ducduc.DucDucGlobalDialog
import com.synelor.ducduc.R
import com.synelor.ducduc.feature.task.TaskInfoManager
import com.synelor.ducduc.network.model.PostModel
import com.synelor.ducduc.repository.StateRepository
import com.synelor.ducduc.ui.DialogViewModel
import com.synelor.ducduc.ui.MutationViewModel
import com.synelor.ducduc.ui.NavigateViewModel
import com.synelor.ducduc.ui.NavigationItem
import com.synelor.ducduc.ui.NpcViewModel
import com.synelor.ducduc.ui.SharedViewModel
import com.synelor.ducduc.ui.components.atoms.BackdropLayout
import com.synelor.ducduc.ui.components.atoms.CommonLayout
import com.synelor.ducduc.ui.components.atoms.pullrefresh.rememberUltraSwipeRefreshState
import com.synelor.ducduc.ui.dialog.PrivacyScreen
import com.synelor.ducduc.ui.screens.magicpublish.MagicPublishViewModel
import com.synelor.ducduc.ui.screens.message.MessageViewModel
import com.synelor.ducduc.ui.screens.post.IPostModel
import com.synelor.ducduc.ui.screens.post.ShareContent
import com.synelor.ducduc.ui.screens.preview.ImagePreviewDialogStateV2
import com.synelor.ducduc.ui.screens.recommend.activity.ShareActivityTaskBottomSheet
import com.synelor.ducduc.ui.screens.task.TaskViewModel
import com.synelor.ducduc.ui.theme.CommonGrayColor
import com.synelor.ducduc.ui.tutorial.TutorialObserver
import com.synelor.ducduc.ui.tutorial.TutorialViewModel
import com.synelor.ducduc.utils.BadgeUtils
import com.synelor.ducduc.utils.navigateSafely
import com.synelor.ducduc.utils.ReportClickTab
import com.synelor.ducduc.utils.ReportFollowUser
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.async
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import timber.log.Timber
import kotlin.math.max

const val TuTorialCount = 3

private const val smallerSpace = 8f
const val spaceWidth = 28

// Shortest gap between two load-more requests of the feed, in milliseconds.
private const val MIN_UPDATE_INTERVAL = 500L

@Composable
fun calculateWidths(
    screenWidthDp: Int,
    density: Float
): WidthCalculationResult {
    // Recomputed only when the screen width or density changes.
    return remember(screenWidthDp, density) {
        val spaceWidthPx = smallerSpace * density
        val spaceWidthExtra = spaceWidth
        // Screen width in dp minus the fixed 28 and 8 times density. With 360 dp and density 2
        // this is 360 - 28 - 16 = 316. The next values are 16 + 4·316/7 ≈ 196.6 and 2·316/7 ≈
        // 90.3.
        val baseWidth = (screenWidthDp - spaceWidthExtra - spaceWidthPx)
        WidthCalculationResult(
            baseWidth,
            spaceWidthPx + ((4f * baseWidth) / 7f),
            (2f * baseWidth) / 7f,
        )
    }
}

@SuppressLint("FrequentlyChangingValue")
@OptIn(ExperimentalAnimationApi::class, ExperimentalFoundationApi::class)
@Composable
fun RecommendScreen(
    navController: NavController,
    sharedViewModel: SharedViewModel = hiltViewModel(),
    viewModel: RecommendViewModel = hiltViewModel(),
    navigateViewModel: NavigateViewModel = hiltViewModel(),
    appBarHeight: Dp,
    mutationViewModel: MutationViewModel = hiltViewModel(),
    tutorialViewModel: TutorialViewModel = hiltViewModel(),
    npcViewModel: NpcViewModel = hiltViewModel(),
    dialogViewModel: DialogViewModel = hiltViewModel(),
    messageViewModel: MessageViewModel = hiltViewModel(),
    taskViewModel: TaskViewModel = hiltViewModel(),
) {
    val coroutineScope = rememberCoroutineScope()
    val context = LocalContext.current

    // 动态标签列表
    val recommendTabs = remember { derivedStateOf { viewModel.recommendTabs.toList() } }


    // 初始化下拉刷新状态
    val pullRefreshState = rememberUltraSwipeRefreshState()


    // 当前选中的标签索引
    val initialPosition = viewModel.selectedTabIndex.coerceIn(0, (recommendTabs.value.size - 1).coerceAtLeast(0))

    // 创建 PagerState
    val pagerState = rememberPagerState(
        initialPage = initialPosition,
        pageCount = { recommendTabs.value.size }
    )
    val currentTab = recommendTabs.value.getOrNull(viewModel.selectedTabIndex)

    // 获取当前标签的滚动状态
    val currentTabScrollState = currentTab?.let { tab ->
        getScrollStateForTab(viewModel, tab.value)
    }

    // 初始化应用更新
    LaunchedEffect(Unit) {
        viewModel.uploadedImagePath = null
        viewModel.applyContentUpdatesFromShared(mutationViewModel)
        viewModel.applyLikeUpdatesFromShared(mutationViewModel)
        viewModel.applyFollowUpdatesFromShared(mutationViewModel)
        viewModel.applyCollectUpdatesFromShared(mutationViewModel)
        viewModel.applyCommentUpdatesFromShared(mutationViewModel)
        npcViewModel.refreshNpcs()
    }

    // 收到刷新信号时刷新当前标签内容
    LaunchedEffect(navigateViewModel.refreshRecommendScreen) {
        if (navigateViewModel.refreshRecommendScreen) {
            val tab = recommendTabs.value.getOrNull(viewModel.selectedTabIndex)
            if (tab != null) {
                currentTabScrollState?.let {

                    // 上报切换tab
                    ReportClickTab(it.firstVisibleItemIndex)

                    // 刷新时下拉刷新
                    viewModel.loadPosts(true, coroutineScope, pullRefreshState)
                    if (currentTabScrollState.firstVisibleItemIndex > 0) {
                        it.scrollToItem(0)
                    }
                }
            }
            // 重置刷新信号
            navigateViewModel.refreshRecommendScreen = false
        }
    }

    LaunchedEffect(pagerState.currentPage) {
        println("@@ init currentPage")
        // Every settled page change selects that tab in the view model and may refresh it.
        viewModel.switchTab(pagerState.currentPage, coroutineScope, pullRefreshState)
    }

    LaunchedEffect(recommendTabs.value) {
        // Jumps to the default tab only on first load, while no tab is selected yet.
        if (recommendTabs.value.isNotEmpty() && viewModel.currentTab == null) {
            println("@@ init recommendTabs")
            // 查找默认标签索引
            val defaultIndex = recommendTabs.value.indexOfFirst { it.isDefault }
            val shownPage = pagerState.currentPage

            pagerState.scrollToPage(defaultIndex)
            // The page effect above only runs on a page change: select a default tab already shown.
            if (shownPage == defaultIndex) viewModel.switchTab(defaultIndex, coroutineScope, pullRefreshState)
        }
    }


    // Restarts whenever materials, dialog visibility or the finished flag change, and rechecks all
    // three each time.
    LaunchedEffect(tutorialViewModel.materials, dialogViewModel.tutorialDialogVisible, tutorialViewModel.finished) {
        tutorialViewModel.run {
            try {
                // 引导素材未就绪时不启动引导
                if (materials == null) {
                    return@LaunchedEffect
                }

                // 如果弹窗正在展示，则不启动引导
                if (dialogViewModel.tutorialDialogVisible) {
                    return@LaunchedEffect
                }

                // 如果引导已经结束，则不再显示引导
                if (finished) {
                    return@LaunchedEffect
                }

                val userId =
                    sharedViewModel.me?.userId ?: return@LaunchedEffect
                val tutorialFlag =
                    StateRepository.getInstance()?.getTutorialFlag(userId) ?: false
                val isNewLogin =
                    StateRepository.getInstance()?.getLoginState()?.is_new == true
                // 只有新登录且未完成引导的用户才显示引导
                val report = !tutorialFlag && isNewLogin
                if (!report) {
                    Timber.i("is Completed $tutorialFlag")
                    return@LaunchedEffect
                }

                // The tutorial always starts on the first tab. It waits 500 ms before the dialog
                // is queued.
                pagerState.scrollToPage(0)
                delay(500)
                dialogViewModel.pushNext(DucDucGlobalDialog.TUTORIAL_DIALOG)
                start()
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                // Any failure pops the tutorial dialog and ends the tutorial so the dialog queue
                // keeps moving.
                dialogViewModel.forcePopAndCheckNext(DucDucGlobalDialog.TUTORIAL_DIALOG)
                finish()
            }
        }
    }

    // 初始加载
    LaunchedEffect(viewModel.initialized) {
        if (viewModel.initialized == 1) {
            println("@@ initialized set to 1")
            // Set to 2 before loading so a recomposition that sees the new value cannot start a
            // second initial load.
            viewModel.initialized = 2
            viewModel.loadPosts(true, coroutineScope, pullRefreshState)
        }
    }

    DisposableEffect(Unit) {
        onDispose {
            // 离开页面时重置刷新信号
            navigateViewModel.refreshRecommendScreen = false
        }
    }

    // 在当前标签的滚动状态变化时，加载更多内容
    LaunchedEffect(
        viewModel.selectedTabIndex,
        recommendTabs.value,
        currentTabScrollState
    ) {
        val tab = recommendTabs.value.getOrNull(viewModel.selectedTabIndex) ?: return@LaunchedEffect
        val listState = currentTabScrollState ?: return@LaunchedEffect

        // 只有当前标签才加载更多
        var previousUpdateTime = 0L
        snapshotFlow {
            val info = listState.layoutInfo
            val totalItemsCount = info.totalItemsCount

            val lastVisibleItemIndex = info.visibleItemsInfo.lastOrNull()?.index ?: 0
            val firstVisibleItemIndex = info.visibleItemsInfo.firstOrNull()?.index ?: 0

            val boundedLastVisibleItem = lastVisibleItemIndex.coerceIn(0, max(0, totalItemsCount - 1))

            // Near the end means the last visible item is within the final five, e.g. 15 of 20
            // items gives 15 >= 15. The first-item and offset checks keep a short list that fits
            // on screen, or an empty one, from triggering a load.
            val isCloseToEnd = boundedLastVisibleItem >= totalItemsCount - 5 &&
                    firstVisibleItemIndex > 0 &&
                    listState.firstVisibleItemScrollOffset > 0

            val loadingMoreState = viewModel.getDynamicTabLoadingMore(tab.value)
            val hasMoreState = viewModel.getDynamicTabHasMore(tab.value)

            Triple(loadingMoreState, hasMoreState, isCloseToEnd)
        }.distinctUntilChanged().collectLatest { (loadingMoreState, hasMoreState, isCloseToEnd) ->
            val currentTime = System.currentTimeMillis()
            if (isCloseToEnd && !loadingMoreState && hasMoreState) {
                // Loads at most once per MIN_UPDATE_INTERVAL. The first check skips loading if the
                // clock has gone backwards since the last load.
                if (currentTime > previousUpdateTime &&
                    currentTime - previousUpdateTime > MIN_UPDATE_INTERVAL) {
                    viewModel.loadPosts(
                        refresh = false,
                        scope = coroutineScope
                    )
                    previousUpdateTime = currentTime
                }
            }
        }
    }

    // 预加载魔法发布模板
    val magicGraphEntry = remember(navController) { navController.getBackStackEntry("magic_graph") }
    val magicPublishViewModel: MagicPublishViewModel = hiltViewModel(magicGraphEntry)
    LaunchedEffect(Unit) {
        magicPublishViewModel.loadAllTemplatesFromServer()
        // The three templates load at the same time, after the full template list has loaded.
        val hotestPostsFetch = async { fetchHotestPosts(magicPublishViewModel) }
        val recentImagesFetch = async { fetchRecentImages(magicPublishViewModel) }
        val recentPostsFetch = async { fetchRecentPosts(magicPublishViewModel) }
        hotestPostsFetch.await()
        recentImagesFetch.await()
        recentPostsFetch.await()
    }

    LaunchedEffect(Unit) {
        val finishedIds = TaskInfoManager.getAllFinishedTaskIds()
        // Reported once each time the screen enters composition, and only when there are finished
        // ids.
        if (!finishedIds.isNullOrEmpty()) {
            taskViewModel.reportFinishedTaskIds(finishedIds)
        }
    }

    LaunchedEffect(messageViewModel.unreadCount) {
        // Keeps the app icon badge equal to the unread message count.
        BadgeUtils.setBadgeCount(context = context, count = messageViewModel.unreadCount)
    }

    // Remembered without keys, so the lambda keeps the values it captured on first composition.
    val handleClickFollowUser = remember {
        { it: IPostModel ->
            if (sharedViewModel.me == null) {
                // A user who is not logged in is sent to login instead of following.
                navController.navigateSafely("PHONE_LOGIN")
                Unit
            } else {
                val id = it.userInfo?.userId
                val follow = it.userInfo?.follow
                // A null follow state counts as not followed, so the click always follows.
                val followBoolean = follow ?: false

                val curFollow = !followBoolean
                // The follow click is reported only for posts with a user id. The follow call
                // still runs without one.
                id?.let { _ ->
                    val postModel = (it as? PostModel)
                    ReportFollowUser(postModel, 0, followBoolean, "feed_recommended")
                }

                coroutineScope.launch {
                    handleFollowUser(viewModel, id, curFollow, it, mutationViewModel)
                }
            }
        }
    }

    val contentScope = rememberCoroutineScope()
    CommonLayout(false, true, true, Modifier.background(CommonGrayColor)) {
        Box(modifier = Modifier.fillMaxSize()) {
            BackdropLayout(
                peekHeight = 0.dp,
                backLayerPadding = 0.dp,
                frontLayerContent = {
                    RecommendContent(
                        viewModel,
                        contentScope,
                        pagerState,
                        recommendTabs,
                        mutationViewModel,
                        sharedViewModel,
                        context,
                        pullRefreshState,
                        coroutineScope,
                        currentTabScrollState,
                        navController,
                        handleClickFollowUser,
                    )()
                },
                backLayerContent = { padding, searchBarHeight ->
                    RecommendHeaderContent(navController)(padding, searchBarHeight)
                }
            )
        }
    }

    val density = LocalDensity.current
    val guideAreaHeight = 323.dp
    val screenWidthDp = LocalConfiguration.current.screenWidthDp
    val screenHeightDp = LocalConfiguration.current.screenHeightDp
    val route = NavigationItem.Recommend.route
    TutorialObserver(route) { step, _ ->
        val stepId = step.id
        coroutineScope.launch {
            // The tutorial step gets the fixed 323 dp guide height, not the appBarHeight
            // parameter.
            positionTutorial(
                density = density,
                stepId = stepId,
                tutorialViewModel = tutorialViewModel,
                currentTabScrollState = currentTabScrollState,
                sharedViewModel = sharedViewModel,
                widthDp = guideAreaHeight.value,
                screenWidthDp = screenWidthDp,
                screenHeightDp = screenHeightDp,
            )
        }
    }

    // 活动分享 Bottom Sheet
    ShareActivityTaskBottomSheet()
    // 隐私弹窗
    PrivacyScreen()
    // 图片预览未显示时展示分享内容
    if (!ImagePreviewDialogStateV2.isVisible) {
        // The share content is shown only while the image preview is closed.
        ShareContent(
            navController,
            viewModel,
            mutationViewModel,
            sharedViewModel
        )
    }
}

@Composable
internal fun getScrollStateForTab(
    viewModel: RecommendViewModel,
    tabName: String
): LazyStaggeredGridState {
    // Each tab name keeps one scroll state in the view model map, so a tab keeps its position when
    // the user switches away and back.
    return if (viewModel.tabScrollStatesMap.containsKey(tabName)) {
        viewModel.tabScrollStatesMap.getOrDefault(tabName, rememberLazyStaggeredGridState())
    } else {
        val state = key(tabName) { rememberLazyStaggeredGridState() }
        viewModel.tabScrollStatesMap[tabName] = state
        state
    }
}

@Composable
fun PreviewDailyIcon() {
    val iconId = R.drawable.check_calendar_svg

    Box(
        modifier = Modifier
            .size(16.dp)
            .clickable { },
        contentAlignment = Alignment.Center
    ) {
        Image(
            painter = painterResource(id = iconId),
            contentDescription = "每日签到",
            modifier = Modifier.fillMaxSize()
        )

        // 提示小圆点
        Box(
            modifier = Modifier
                .offset(x = (-3).dp, y = (-3).dp)
                .size(6.dp)
                .clip(CircleShape)
                .background(Color(0xFFFFD700))
                .align(Alignment.TopStart)
        )
    }
}
