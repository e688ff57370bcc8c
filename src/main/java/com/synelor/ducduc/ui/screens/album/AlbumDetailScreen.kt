/*
 * Renders an album's detail page as a backdrop. The back layer is a header with the album's images
 * and stats, and it slides up and fades as the front layer is dragged over it. The front layer has
 * two tabs, each a staggered grid inside a horizontal pager, and a bottom bar holds a create
 * button. The pager's current page sets the selected tab index and calls switchTab on the view
 * model. The selected index then picks which grid state the load-more listener watches.
 * Pull-to-refresh is attached only while the normalized drag progress is zero. The create button
 * either opens a media picker anchored at the button, whose image result navigates to the crop
 * route, or navigates straight to the album art route.
 */
package com.synelor.ducduc.ui.screens.album

import android.net.Uri
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.lazy.staggeredgrid.rememberLazyStaggeredGridState
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.BackdropScaffold
import androidx.compose.material.BackdropScaffoldDefaults
import androidx.compose.material.BackdropValue
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.pullrefresh.PullRefreshIndicator
import androidx.compose.material.pullrefresh.pullRefresh
import androidx.compose.material.pullrefresh.rememberPullRefreshState
import androidx.compose.material.rememberBackdropScaffoldState
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.layout.positionInRoot
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.zIndex
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavController
import coil.compose.AsyncImage
import com.example.drawingapp.ui.components.MediaPickerPopup
import com.synelor.ducduc.R
import com.synelor.ducduc.ui.BOTTOM_HEIGHT
import com.synelor.ducduc.ui.PublisingInfo
import com.synelor.ducduc.ui.SharedViewModel
import com.synelor.ducduc.ui.components.CustomTabs
import com.synelor.ducduc.ui.components.atoms.CreateButton
import com.synelor.ducduc.ui.components.atoms.StrokeText
import com.synelor.ducduc.ui.components.sheets.urlPrefix
import com.synelor.ducduc.ui.fonts.duoGuan
import com.synelor.ducduc.ui.fonts.sourceHanRegular
import com.synelor.ducduc.ui.screens.draw.PublishKind
import com.synelor.ducduc.ui.screens.inspiration.InspirationViewModel
import com.synelor.ducduc.ui.theme.textDefaultColor
import com.synelor.ducduc.utils.navigateSafely
import com.synelor.ducduc.utils.normalizeBackdropProgress
import com.synelor.ducduc.utils.toComposeColor
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import unnamed.rememberCameraLauncher
import unnamed.rememberGalleryLauncher

/**
 * The order here is load-bearing: index 0 is Latest and index 1 is Hotest. The pager's page count,
 * the when branches that map pages to switchTab and to loading flags, and gridStatesForTabs all
 * use these indices. A new tab needs an entry in each of them.
 */
val tabs: List<TabItem> = listOf(
    TabItem.Latest,
    TabItem.Hotest,
)

/**
 * AlbumDetailScreen
 *
 * 作品集详情页面，采用 Material Backdrop 样式：
 * - 背景层：显示顶栏、专辑标题、创作者等信息，随前景层上拉而上移并淡出。
 * - 前景（Front Layer）：展示作品列表内容
 *
 */
@OptIn(ExperimentalMaterialApi::class)
@Composable
fun AlbumDetailScreen(
    navController: NavController,
    albumId: String,
    topPadding: Dp,
    sharedViewModel: SharedViewModel = hiltViewModel(),
    albumDetailViewModel: AlbumDetailViewModel = hiltViewModel(),
    inspirationViewModel: InspirationViewModel = hiltViewModel(),
) {
    // Can be null. In that case the top bar title falls back to an empty string, and the header
    // images, the info column and the create button are not composed at all.
    val albumToDisplay = sharedViewModel.currentAlbum

    // One grid state per tab, shared by the load-more listener and the pager.
    val latestGridState = rememberLazyStaggeredGridState()
    val hotestGridState = rememberLazyStaggeredGridState()
    // Built once on first composition. The remembered grid states keep their identity across
    // recompositions, so the list stays valid. Its index order must match tabs.
    val gridStatesForTabs = remember { listOf(latestGridState, hotestGridState) }

    // -----------------------------
    // 下拉刷新状态
    // -----------------------------
    val pullRefreshState = rememberPullRefreshState(
        refreshing = albumDetailViewModel.isFetching,
        onRefresh = { albumDetailViewModel.refresh() }
    )

    // Tab 状态
    val selectTabIndex = remember { mutableStateOf(0) }

    // Get coroutine scope for tab animations and page content
    val tabScope = rememberCoroutineScope()

    // Simple pager without complex state management
    val pagerState = rememberPagerState(
        initialPage = 0,
        pageCount = { tabs.size }
    )

    // Runs again each time currentPage changes, whether the change came from a swipe or from the
    // animated scroll a tab tap starts. It keeps the tab indicator in step with the pager. It also
    // tells the view model which list is active; the only branches are pages 0 and 1.
    LaunchedEffect(pagerState.currentPage) {
        selectTabIndex.value = pagerState.currentPage

        when (pagerState.currentPage) {
            0 -> albumDetailViewModel.switchTab(TabItem.Latest)
            1 -> albumDetailViewModel.switchTab(TabItem.Hotest)
        }
    }

    // 获取详情
    LaunchedEffect(albumId) { withContext(Dispatchers.IO) { albumDetailViewModel.loadAlbumArtworks(albumId) } }

    // 监听当前 Tab 的滚动状态
    LaunchedEffect(selectTabIndex.value) {
        // Keyed on the selected index, so switching tabs cancels the old listener and starts a new
        // one on that tab's own grid state. A scroll on the hidden tab can therefore never trigger
        // loading.
        val state = gridStatesForTabs[selectTabIndex.value]
        // snapshotFlow reruns this block whenever a snapshot state read inside it changes, such as
        // the grid's layoutInfo. It emits the tuple only when the block's result differs.
        snapshotFlow {
            val lastVisibleItem = state.layoutInfo.visibleItemsInfo.lastOrNull()
            // 当到达倒数第三个 item 或者已经滚动到底部时触发
            val shouldLoadMore = lastVisibleItem?.let {
                // Fires once the last visible item is within three of the end. For example, with
                // 20 items it fires when index 17 or higher is visible. With no visible items it
                // yields false. With two items the threshold is -1, so any visible item counts.
                it.index >= state.layoutInfo.totalItemsCount - 3
            } ?: false

            // 获取当前 Tab 的加载状态
            val isLoading = when (selectTabIndex.value) {
                0 -> albumDetailViewModel.isLoadingMoreLatest
                1 -> albumDetailViewModel.isLoadingMoreHotest
                else -> false
            }

            // 获取当前 Tab 是否还有数据
            val hasMore = when (selectTabIndex.value) {
                0 -> albumDetailViewModel.hasMoreLatest
                1 -> albumDetailViewModel.hasMoreHotest
                else -> false
            }

            // Together with distinctUntilChanged, collect runs only when one of the three values
            // changes, so scroll frames inside the trigger zone don't call loadMore again and
            // again. When isLoading goes true and then false while the list is still near the end
            // and more remain, the tuple changes again and the next page is requested.
            Triple(isLoading, hasMore, shouldLoadMore)
        }
            .distinctUntilChanged()
            .collect { (isLoading, hasMore, shouldLoadMore) ->
                if (shouldLoadMore && hasMore && !isLoading) {
                    // No tab index is passed here. Which list gets extended is decided inside the
                    // view model.
                    albumDetailViewModel.loadMore()
                }
            }
    }

    // --------------------------------------------------------------------
    // Media Picker & Launchers
    // --------------------------------------------------------------------
    val context = LocalContext.current

    // Define callback for image results - navigate to crop destination for albums
    val onImageResult: (Uri) -> Unit = { uri ->
        navController.navigateSafely("draw_image_crop?uri=${Uri.encode(uri.toString())}")
    }

    // Create launchers
    val galleryLauncher = rememberGalleryLauncher(onImageSelected =  onImageResult)
    // Camera and gallery results both go to onImageResult. It URL-encodes the image URI before
    // putting it in the crop route's query string, because raw content URIs contain characters
    // such as '/', ':' and '?' that would break route parsing.
    val cameraLauncher  = rememberCameraLauncher(key = null, onImageCaptured = onImageResult)

    // Track popup position for album-specific popup
    // State to show the popup

    val showMediaPicker = albumDetailViewModel.showMediaPicker
    // The popup's visibility and anchor live in the view model, where the create button's onClick
    // writes them. Option index 0 launches the camera and any other index launches the gallery.
    // The popup closes after a choice or on dismiss.
    val albumPosition = albumDetailViewModel.mediaPickerPosition

    // Add the MediaPickerPopup
    MediaPickerPopup(
        show = showMediaPicker,
        position = albumPosition,
        onDismiss = { albumDetailViewModel.showMediaPicker = false },
        onOptionSelected = { index ->
            if (index == 0) cameraLauncher.launch() else galleryLauncher.launch()
            albumDetailViewModel.showMediaPicker = false
        }
    )

    // The outer box stacks two children. One is the backdrop area, padded at the bottom by
    // BOTTOM_HEIGHT. The other is the bottom bar, aligned to the bottom edge, so the front layer's
    // grids end above the bar rather than beneath it.
    Box(
        modifier = Modifier
            .fillMaxSize(),
        contentAlignment = Alignment.TopStart // Box内的内容默认左上对齐
    ) {
        // 1. 创建 BackdropScaffoldState 的实例。
        // rememberBackdropScaffoldState 会帮助管理其生命周期并记住它。
        val backdropState = rememberBackdropScaffoldState(BackdropValue.Revealed) // 您可以设置初始值为 Concealed 或 Revealed

        // Keyed on the raw progress between Revealed and Concealed. Reading that progress here
        // subscribes this scope to the drag, so the normalized value, and with it the header
        // offset and alpha below, is recomputed as the front layer moves.
        val normalizedDragProgress = remember(backdropState.progress(BackdropValue.Revealed, BackdropValue.Concealed)) {
            normalizeBackdropProgress(backdropState)
        }

        // Height of the back-layer header box in dp. It is also the base for how far the header
        // content can travel.
        val frontLayerHeight = 170
        // Example: with topPadding 24dp, the expand height is 170 − 24 = 146dp.
        val backdropExpandHeight = frontLayerHeight.dp - topPadding // 背景层伸展高度
        val backdropCollapsedHeight = 50.dp

        // Continuing the example, the overlap is 146 − 50 = 96dp. At progress 0.5 the header
        // content is shifted by −48dp. For alpha, 2 × 0.5 = 1 gives 0, so the content is already
        // invisible halfway through the drag; at 0.25 it is at 0.5.
        val headerOverlap = backdropExpandHeight - backdropCollapsedHeight
        // 模拟背景层在滑动前景层时向上滑动的效果
        val backdropOffsetYWhenExpand = -(headerOverlap * normalizedDragProgress)

        // 背景层内容的透明度
        val backdropContentAlpha = 1f - (2 * normalizedDragProgress).coerceIn(0f, 1f)
        // The bottom padding stops the backdrop, including the front layer's grids, at the top of
        // the fixed bottom bar.
        Box(

            modifier = Modifier
                .fillMaxSize()
                .padding(bottom = BOTTOM_HEIGHT),
            contentAlignment = Alignment.TopStart // Box内的内容默认左上对齐
        ) {
            // 2. 渲染 BackdropScaffold 核心组件。
            BackdropScaffold(
                // --- 状态管理 ---
                // 将创建的 backdropState 实例传递给 scaffoldState 参数。
                // 这让 BackdropScaffold 知道如何管理动画和交互。
                scaffoldState = backdropState,

                // --- 隐藏 AppBar ---
                // 将 appBar 参数设置为一个空的 lambda `{}`。
                // 这样就明确告诉 Scaffold 不要显示任何内置的 TopAppBar。
                appBar = { },

                // --- 背景层 (Back Layer) ---
                // 这是在前景层“显示”（即被揭示）时可见的内容。
                backLayerContent = {
                    // 在背景层中放置自定义 TopBar，然后是背景层内容 (图片、标题等)
                    Box(
                        modifier = Modifier
                            .height(frontLayerHeight.dp)
                            .fillMaxWidth()
                            .align(Alignment.TopStart),
                        contentAlignment = Alignment.TopStart
                    ) {

                        // Offset by topPadding to sit below the top inset. zIndex 1 keeps it drawn
                        // above the background images, which are added later in this box and would
                        // otherwise paint over it.
                        TopBar(
                            title = albumToDisplay?.title ?: "",
                            modifier = Modifier
                                .offset(y = topPadding)
                                .zIndex(1f),
                            onBackClick = { navController.popBackStack() }
                        )

                        // Image paths in themeConfig are joined to urlPrefix. The background
                        // stretches over the whole 170dp header with FillBounds.
                        albumToDisplay?.let { album ->
                            AsyncImage(
                                model = urlPrefix + album.themeConfig.app.descPage.background,
                                contentDescription = null,
                                modifier = Modifier.fillMaxSize(),
                                contentScale = ContentScale.FillBounds,
                            )

                            // The illustration and the info column use the same offset and alpha
                            // values, so they rise and fade together as the front layer is
                            // dragged.
                            AsyncImage(
                                model = urlPrefix + album.themeConfig.app.descPage.illustration,
                                contentDescription = null,
                                modifier = Modifier
                                    .size(96.dp)
                                    .align(Alignment.BottomEnd)
                                    .offset(x = (-46).dp, y = backdropOffsetYWhenExpand)
                                    .graphicsLayer { alpha = backdropContentAlpha },

                                contentScale = ContentScale.FillBounds,

                                )

                            // Anchored at the bottom-start of the header with 24dp side padding.
                            // Its upward shift comes only from backdropOffsetYWhenExpand.
                            Column(
                                modifier = Modifier
                                    .align(Alignment.BottomStart)
                                    .padding(horizontal = 24.dp)
                                    .offset(y = backdropOffsetYWhenExpand)
                                    .graphicsLayer { alpha = backdropContentAlpha },
                                verticalArrangement = Arrangement.Top,
                                horizontalAlignment = Alignment.Start
                            ) {
                                Text(
                                    text = album.title,
                                    color = textDefaultColor.copy(alpha = .9f),
                                    fontSize = 12.sp
                                )
                                // The creator's name comes from album.creatorName and is embedded
                                // in fixed Chinese text.
                                Text(
                                    text = "由 ${album.creatorName} 创作",
                                    color = textDefaultColor.copy(alpha = .9f),
                                    fontSize = 12.sp
                                )
                                Row(
                                    horizontalArrangement = Arrangement.Start,
                                    verticalAlignment = Alignment.Top
                                ) {
                                    // The work count and the user count sit on one row, separated
                                    // by a 2dp spacer.
                                    Text(
                                        text = "作品数 ${album.workNumber}",
                                        color = textDefaultColor.copy(alpha = .9f),
                                        fontSize = 12.sp
                                    )
                                    Spacer(modifier = Modifier.width(2.dp))
                                    Text(
                                        text = "创作用户 ${album.userNumber}",
                                        color = textDefaultColor.copy(alpha = .9f),
                                        fontSize = 12.sp
                                    )
                                }
                            }

                        }
                    }
                },

                // --- 前景层 (Front Layer) ---
                // 这是盖在背景层上面的内容。用户可以拖动它来揭示背景。
                frontLayerContent = {
                    val primaryColor = remember(albumToDisplay?.albumId) {
                        // The selected-tab color comes from the album theme and is black when the
                        // album or any step of the path is null. It is recomputed only when
                        // albumId changes.
                        albumToDisplay?.themeConfig?.app?.tab?.selectedColor?.toComposeColor()
                            ?: Color.Black
                    }

                    Box(
                        modifier = if (normalizedDragProgress == 0f) Modifier
                            .background(color = Color.White)
                            .fillMaxWidth()
                            .pullRefresh(pullRefreshState) else Modifier
                            .background(color = Color.White)
                            .fillMaxWidth(),
                        contentAlignment = Alignment.TopStart
                    ) {
                        // The enclosing box attaches pullRefresh only while normalizedDragProgress
                        // equals exactly 0, so a refresh can start only in that state. This column
                        // stacks the tabs, a 4dp gap and the pager.
                        Column(
                            modifier = Modifier.fillMaxSize(),
                            verticalArrangement = Arrangement.Top,
                            horizontalAlignment = Alignment.Start
                        ) {

                            // CustomTabs for switching between Latest and Hotest
                            CustomTabs(

                                tabs = tabs.map { it.title },
                                rowModifier =
                                    Modifier
                                        .height(48.dp),
                                modifier = Modifier
                                    .width(22.dp)
                                    .height(4.dp)
                                    .background(primaryColor, RoundedCornerShape(8.dp)),
                                columnModifier = Modifier
                                    .zIndex(1f)
                                    .fillMaxWidth()
                                    .background(Color.White)
                                    .padding(horizontal = 24.dp),
                                selectedTabIndex = selectTabIndex.value,
                                onTabSelected = { index ->
                                    selectTabIndex.value = index
                                    tabScope.launch {
                                        // A tap sets the tab index at once so the indicator moves
                                        // right away, then animates the pager. When the pager's
                                        // currentPage updates, the effect above calls switchTab.
                                        pagerState.animateScrollToPage(index)
                                    }
                                },

                                )
                            Spacer(modifier = Modifier.height(4.dp))

                            // The pages get the same gridStatesForTabs list, so each page's grid
                            // is driven by the state the load-more listener observes for that tab.
                            HorizontalPager(
                                state = pagerState,
                                modifier = Modifier
                                    .fillMaxSize(),

                                pageContent = albumDetailPagerContent(
                                    viewModel = albumDetailViewModel,
                                    scrollStates = gridStatesForTabs,
                                    navController = navController,
                                    coroutineScope = tabScope,
                                )
                            )

                        }


                        // Declared after the column, so it draws on top of the tabs and grids at
                        // the top center. Its circle uses the theme color at 20% alpha and its arc
                        // uses the full color.
                        PullRefreshIndicator(
                            refreshing = albumDetailViewModel.isFetching,
                            state = pullRefreshState,
                            modifier = Modifier.align(Alignment.TopCenter),
                            backgroundColor = primaryColor.copy(alpha = 0.2f), // This is the background of the circle
                            contentColor = primaryColor,      // This is the color of the spinning arc
                        )
                    }
                },

                // --- 行为和外观配置 (Backdrop 核心功能) ---
                peekHeight = backdropCollapsedHeight + topPadding,
                headerHeight = BackdropScaffoldDefaults.HeaderHeight,
                persistentAppBar = true,
                stickyFrontLayer = true,
                backLayerBackgroundColor = Color.Unspecified,
                frontLayerShape = BackdropScaffoldDefaults.frontLayerShape,
                frontLayerElevation = BackdropScaffoldDefaults.FrontLayerElevation,
                frontLayerScrimColor = Color.Unspecified,
            )
        }

        // 固定在底部：一个按钮 创作者参加此活动，create 按钮，
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(BOTTOM_HEIGHT)
                .background(Color.White.copy(alpha = 0.9f))
                .align(Alignment.BottomCenter),
            contentAlignment = Alignment.TopStart // Box内的内容默认左上对齐
        ) {
            // The bottom bar stays empty until an album is available. All button colors below are
            // read from the album's theme and parsed once per albumId.
            albumToDisplay?.let { album ->


                val textBorderColor = remember(album.albumId) {
                    album.themeConfig.app.button.textBorderColor.toComposeColor()
                }

                val shadowColor = remember(album.albumId) {
                    album.themeConfig.app.button.textShadowColor.toComposeColor()
                }
                // 边框颜色
                val monitorBorderColor = remember(album.albumId) {
                    // Entries 0 and 1 of borderColor become the normal-state gradient, and entries
                    // 0 and 1 of fillColor become the selected-state gradient. Each list must
                    // therefore hold at least two entries.
                    album.themeConfig.app.button.borderColor[0].toComposeColor()
                }
                // 背景颜色
                val monitorFillColor = remember(album.albumId) {
                    album.themeConfig.app.button.borderColor[1].toComposeColor()
                }
                // 边框颜色
                val screenBorderColor = remember(album.albumId) {
                    album.themeConfig.app.button.fillColor[0].toComposeColor()
                }
                // 背景颜色
                val screenFillColor = remember(album.albumId) {
                    album.themeConfig.app.button.fillColor[1].toComposeColor()
                }

                // A local state to hold the button's horizontal center and top edge in root coordinates.
                val buttonPosition = remember { mutableStateOf(Offset.Zero) }

                // Use Modifier.align to center the button and set a width.
                CreateButton(
                    modifier =Modifier
                        .align(Alignment.Center)
                        .width(183.dp)
                        .onGloballyPositioned { layoutCoordinates ->
                            // Only the position of the button itself is calculated.
                            val rootOffset = layoutCoordinates.positionInRoot()
                            // Stores the button's horizontal center and top edge in root
                            // coordinates to anchor the popup. For example, a button at root x =
                            // 100 with a width of 400 px is stored as x = 300.
                            buttonPosition.value = Offset(
                                x = rootOffset.x + layoutCoordinates.size.width / 2f,
                                y = rootOffset.y // Keep Y as the top edge
                            )
                        },
                    text = "立即创作",
                    gradientStart = monitorBorderColor,
                    gradientEnd = monitorFillColor,
                    selectedGradientStart = screenBorderColor,
                    selectedGradientEnd = screenFillColor,
                    textColor = textBorderColor,

                    onClick = {
                        if (album.tags?.contains("Inpainting") == true) {
                            // set the current publishing post
                            sharedViewModel.currentPublishingPost = PublisingInfo (
                                kind = PublishKind.AlbumArt.value,
                            )

                            // Albums tagged "Inpainting" take this branch. It first records an
                            // AlbumArt publishing post, then places the picker at the button's
                            // last known position and shows it.
                            albumDetailViewModel.mediaPickerPosition = buttonPosition.value
                            albumDetailViewModel.showMediaPicker = true
                        } else {
                            // navigate to album art
                            sharedViewModel.currentRemixTargetInfo = null
                            // Every other album clears any remix target and goes straight to album
                            // art with a 1:1 ratio and no draft. The shared view model is passed
                            // along to navigateSafely.
                            navController.navigateSafely (
                                route = "album_art?ratio=1f&draft=false",
                                sharedViewModel = sharedViewModel,

                                )
                        }


                    }
                )
            }
        }
    }
}



/**
 * A 50dp bar, the same height as backdropCollapsedHeight. It has a clickable back image that calls
 * onBackClick, followed by the title drawn with a white stroke, a black fill and a blurred shadow.
 */
@Composable
fun TopBar(
    title: String,
    modifier: Modifier = Modifier,
    onBackClick: () -> Unit,
) {
    Row(
        modifier = modifier
            .fillMaxWidth()
            .height(50.dp)
            .padding(horizontal = 16.dp),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Row(
            modifier = Modifier.fillMaxHeight(),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Image(
                painter = painterResource(id = R.drawable.back_icon),
                contentDescription = "back",
                modifier = Modifier.clickable { onBackClick() })

            Box(
                modifier = Modifier.wrapContentSize(),
                contentAlignment = Alignment.TopStart
            ) {
                StrokeText(
                    text = title,
                    fontFamily = duoGuan,
                    fontSize = 20.sp,
                    strokeWidth = 6f,
                    strokeColor = Color.White,
                    textColor = Color.Black,
                    shadowBlur = 10f
                )
            }
        }
    }


}

/**
 * A 36dp translucent white circle with the 28dp share drawable centered inside it.
 */
@Composable
fun ShareIcon(modifier: Modifier = Modifier) {
    Box(
        modifier = modifier.clickable { },
        contentAlignment = Alignment.Center
    ) {
        Box(
            modifier = Modifier
                .size(36.dp)
                .clip(CircleShape)
                .background(Color.White.copy(alpha = 0.6f)),
            contentAlignment = Alignment.Center
        ) {
            Image(
                painter = painterResource(id = R.drawable.share_icon),
                contentDescription = null,
                modifier = Modifier.size(28.dp),
                contentScale = ContentScale.Fit
            )
        }
    }
}

/**
 * 加载更多指示器
 */
@Composable
fun LoadingIndicator() {
    // A 24dp green spinner with a thin stroke, centered in a full-width padded row, for use while
    // another page loads.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .padding(16.dp),
        contentAlignment = Alignment.Center
    ) {
        CircularProgressIndicator(
            modifier = Modifier.size(24.dp),
            color = Color(0xFF19D500),
            strokeWidth = 2.dp
        )
    }
}

/**
 * 没有更多数据指示器
 */
@Composable
fun NoMoreDataIndicator() {
    // A small centered caption at 40% alpha, shown at the end of a list once no more data remains.
    Text(
        text = "--到底了鸭--",
        modifier = Modifier
            .fillMaxWidth()
            .padding(vertical = 16.dp),
        color = Color(0xFF302F32).copy(alpha = .4f),
        fontSize = 10.sp,
        fontFamily = sourceHanRegular,
        textAlign = TextAlign.Center
    )
}
