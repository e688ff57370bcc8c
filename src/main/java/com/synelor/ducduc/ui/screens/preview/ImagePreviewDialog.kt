/*
 * Shows a full-screen, swipeable preview of a post's media: images, looping videos, and one extra
 * page when a generated general image exists. It also shows zoom, a page counter, publisher
 * details and an action bar. showImagePreviewV2Impl fills ImagePreviewDialogStateV2 and marks it
 * visible. ImagePreviewDialog reads that shared state and hides itself through DialogHelper when
 * there is nothing to show. Entry and exit run on two Animatables, and every close path waits for
 * the exit animation before hiding and calling onDismiss. Each video element gets an ExoPlayer
 * that plays only on its page, and saving picks a watermarked bitmap by page while a
 * DownloadStatus drives CommentsBar's save button.
 */
package com.synelor.ducduc.ui.screens.preview

import android.graphics.Bitmap
import android.net.Uri
import android.util.Log
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.detectTransformGestures
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.systemBars
import androidx.compose.foundation.layout.systemBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.clipToBounds
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.DialogProperties
import androidx.compose.ui.window.SecureFlagPolicy
import androidx.compose.ui.zIndex
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.media3.common.MediaItem
import androidx.media3.common.Player
import androidx.media3.exoplayer.ExoPlayer
import androidx.navigation.NavController
import androidx.navigation.compose.currentBackStackEntryAsState
import com.synelor.ducduc.R
import com.synelor.ducduc.config.EnvironmentConfig
import com.synelor.ducduc.network.model.PostModel
import com.synelor.ducduc.network.response.PostElement
import com.synelor.ducduc.ui.AIMagicModifyType
import com.synelor.ducduc.ui.BasePostViewModel
import com.synelor.ducduc.ui.LocalIsOversea
import com.synelor.ducduc.ui.MutationViewModel
import com.synelor.ducduc.ui.SharedViewModel
import com.synelor.ducduc.ui.components.atoms.DucDucImage
import com.synelor.ducduc.ui.components.atoms.ImmersiveDialog
import com.synelor.ducduc.ui.components.board.asAndroidBitmap
import com.synelor.ducduc.ui.dialog.DialogHelper
import com.synelor.ducduc.ui.fonts.ADLaM
import com.synelor.ducduc.ui.fonts.RubikLight
import com.synelor.ducduc.ui.fonts.RubikRegular
import com.synelor.ducduc.ui.fonts.RubikSemiBold
import com.synelor.ducduc.ui.fonts.SourceHanMedium
import com.synelor.ducduc.ui.modifiers.noEffectClickable
import com.synelor.ducduc.ui.screens.post.IPostModel
import com.synelor.ducduc.ui.screens.post.ShareImageContent
import com.synelor.ducduc.ui.screens.post.item.IconWithRightText
import com.synelor.ducduc.ui.theme.NPCAtColor
import com.synelor.ducduc.ui.utils.navigation.GlobalNavigator
import com.synelor.ducduc.ui.utils.update.PostContentUtils
import com.synelor.ducduc.urlPrefix
import com.synelor.ducduc.utils.addWatermark
import com.synelor.ducduc.utils.formatTime
import com.synelor.ducduc.utils.getBitmapFromRemoteUri
import com.synelor.ducduc.utils.navigateSafely
import com.synelor.ducduc.utils.ReportSavePicture
import com.synelor.ducduc.utils.reportElementDetailPage
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

const val IMAGE_PREVIEW_NAME = "image_preview"
const val IMAGE_PREVIEW_NAME_V2 = "image_preview"

/**
 * Server elements store a relative contentUrl that is appended to this prefix for both video
 * playback and bitmap fetching. Local elements use contentUrl or localUri unchanged.
 */
val UrlPrefix = EnvironmentConfig.assetsUrlPrefix

/**
 * [Function Explain]: 图片预览对话框组件
 * @param navController 导航控制器
 * @param mutationViewModel 突变视图模型
 * @param shareViewModel 共享视图模型
 */
@Composable
fun ImagePreviewDialog(
    navController: NavController,
    mutationViewModel: MutationViewModel = hiltViewModel(),
    shareViewModel: SharedViewModel = hiltViewModel()
) {
    // 计算元素列表：优先使用 elements，否则从 post 中获取
    val elementList = ImagePreviewDialogStateV2.elements
        ?: ImagePreviewDialogStateV2.post?.elements

    // 验证基础条件
    if (!ImagePreviewDialogStateV2.isVisible ||
        ImagePreviewDialogStateV2.post == null ||
        elementList.isNullOrEmpty()
    ) {
        // When the state is hidden, has no post, or neither the elements override nor the post
        // supplies any element, nothing is composed. Every later line may therefore read
        // elementList[0] and treat elementList as non-empty.
        DialogHelper.hideImagePreviewDialog()
        return
    }

    val context = LocalContext.current
    val scope = rememberCoroutineScope()

    // 动画状态
    val alphaAnimatable = remember { Animatable(0f) }
    // The offset is a fraction, not a distance: graphicsLayer multiplies it by half of
    // screenHeight, so 1f starts the content half a screen lower and 0f is the resting place.
    val offsetYAnimatable = remember { Animatable(0f) }
    val screenHeight = LocalConfiguration.current.screenHeightDp.toFloat()

    // UI 状态
    val currPost = remember { mutableStateOf(ImagePreviewDialogStateV2.post) }

    // 显示时的入场动画
    LaunchedEffect(ImagePreviewDialogStateV2.isVisible) {
        // The effect is keyed on isVisible, so the entry animation runs again each time visibility
        // becomes true. A false value does nothing here, because hiding goes through
        // dismissWithAnimation.
        if (!ImagePreviewDialogStateV2.isVisible) return@LaunchedEffect
        // Snapping first makes each show start from below and fully transparent, even if an
        // earlier dismissal left the animatables at other values. The two child coroutines then
        // run the slide and the fade at the same time with default specs.
        offsetYAnimatable.snapTo(1f)
        alphaAnimatable.snapTo(0f)
        launch {
            offsetYAnimatable.animateTo(0f)
        }
        launch {
            alphaAnimatable.animateTo(1f)
        }
    }

    // 定义关闭动画函数
    val dismissWithAnimation: (onComplete: () -> Unit) -> Job = remember {
        { onComplete: () -> Unit ->
            scope.launch {
                val fadeJob = launch {
                    alphaAnimatable.animateTo(0f, animationSpec = tween(durationMillis = 150))
                }
                val slideJob = launch {
                    offsetYAnimatable.animateTo(1f, animationSpec = tween(durationMillis = 200))
                }
                // The fade takes 150 ms and the slide 200 ms, running in parallel. Joining both
                // means onComplete runs only after the longer 200 ms slide, so the dialog is never
                // removed while still visibly moving.
                fadeJob.join()
                slideJob.join()
                onComplete()
            }
        }
    }

    val isOversea = LocalIsOversea.current
    val userName = ImagePreviewDialogStateV2.post?.userInfo?.userName
    val cap = ImagePreviewDialogState.cap
    val density = LocalDensity.current
    var bitmap by remember { mutableStateOf<Bitmap?>(null) }
    var generalBitmap by remember { mutableStateOf<Bitmap?>(null) }
    var downloadStatus by remember { mutableStateOf(DownloadStatus.ReadyToDownload) }

    // Returns a setter rather than setting directly, so callers write changeDownloadStatus(x)() to
    // apply a status at once or pass the lambda on.
    fun changeDownloadStatus(status: DownloadStatus): () -> Unit = {
        downloadStatus = status
    }

    // A post counts as published when its uid is non-empty and it is not a local comment. This
    // flag gates the publisher row, the like and comment buttons, and (together with isAI) the
    // whole action bar.
    val isPublished = !ImagePreviewDialogStateV2.post?.uid.isNullOrEmpty() &&
        !ImagePreviewDialogStateV2.isLocalComment
    val screenWidthDp = LocalConfiguration.current.screenWidthDp
    val screenHeightDp = LocalConfiguration.current.screenHeightDp

    // Index 0 exists because of the early return. This element feeds the one-time bitmap
    // preparation used when page 0 is saved.
    val firstElement: PostElement? = elementList[0]

    // 有总图修改图时多出一页
    val currentGeneralImageBitmap = shareViewModel.currentGeneralImageBitmap
    // The general image adds a trailing page. For example, 3 elements plus a general bitmap give 4
    // pages, with index 3 showing the general image; without the bitmap there are 3 pages. Keying
    // on the bitmap updates the count when it appears or is cleared.
    val totalMediaCount = remember(elementList.size, currentGeneralImageBitmap) {
        if (shareViewModel.currentGeneralImageBitmap != null) {
            elementList.size + 1
        } else {
            elementList.size
        }
    }
    val selectIndex = ImagePreviewDialogStateV2.selectIndex
    // Clamps the requested index to valid pages: selectIndex 7 with 4 pages gives 3, and -1 gives
    // 0. coerceAtLeast keeps the upper bound from going below 0. rememberPagerState uses this
    // value only when the pager state is first created.
    val initialPage = remember(selectIndex, totalMediaCount) {
        ImagePreviewDialogStateV2.selectIndex.coerceIn(0, (totalMediaCount - 1).coerceAtLeast(0))
    }
    val pagerState = rememberPagerState(initialPage = initialPage) { totalMediaCount }

    // 页面变换状态
    val pageTransformStates = remember(totalMediaCount) {
        // Holds one transform per page, all starting at scale 1. The list is rebuilt, and so
        // reset, whenever the page count changes. Offsets are always written as 0 in this file;
        // only scale varies.
        List(totalMediaCount) { mutableStateOf(PageTransformState(1f, 0f, 0f)) }
    }
    // Aliases the MutableState of the visible page, so pinch gestures write to that page and every
    // scale == 1f check reads it.
    val currentPageState = if (totalMediaCount > 0) {
        pageTransformStates[pagerState.currentPage]
    } else {
        remember { mutableStateOf(PageTransformState()) }
    }

    // ExoPlayer 实例 - 根据元素列表初始化
    val exoPlayers = remember(elementList) {
        // Players line up index-for-index with elementList, with null for non-video elements, so
        // exoPlayers[i] belongs to elementList[i]. The general-image page has no player. Each
        // video is prepared at once but left paused until the page-change effect sets
        // playWhenReady.
        elementList.map { element ->
            if (element.type == "video") {
                ExoPlayer.Builder(context).build().apply {
                    if (element.isLocalElement && element.localUri != null) {
                        // 本地元素：从本地文件读取
                        setMediaItem(MediaItem.fromUri(element.localUri!!))
                    } else {
                        // 服务器元素：使用线上URL拼接
                        val videoUrl = UrlPrefix + element.contentUrl
                        setMediaItem(MediaItem.fromUri(videoUrl))
                    }
                    prepare()
                    repeatMode = Player.REPEAT_MODE_ONE //单个视频播放结束之后，重新开始播放
                    playWhenReady = false
                }
            } else null
        }
    }

    // Each set of players is released when it is replaced or when the dialog leaves composition.
    DisposableEffect(exoPlayers) {
        onDispose {
            exoPlayers.forEach { it?.release() }
        }
    }

    // Runs on every page change. It reports the page's element uid, which is an empty string on
    // the general-image page because getOrNull returns null there. It sets playWhenReady only for
    // the player at the same index. It resets the save status, so each page can be saved once more
    // after the user switches to it.
    LaunchedEffect(pagerState.currentPage) {
        val eid = elementList.getOrNull(pagerState.currentPage)?.uid ?: ""
        reportElementDetailPage(eid)

        val currentPlayer = pagerState.currentPage
        exoPlayers.forEachIndexed { index, player ->
            // 只有当前页面的视频才自动播放，其他页面暂停
            player?.playWhenReady = (index == currentPlayer)
        }
        // 重置下载状态
        changeDownloadStatus(DownloadStatus.ReadyToDownload)()
    }

    // 重置页面转换状态
    val resetPageTransforms = remember {
        {
            // Replaces every page's state with the default, which turns swiping, the counter and
            // the bottom bar back on.
            pageTransformStates.forEach {
                it.value = PageTransformState()
            }
        }
    }

    cap?.toInt()

    //监听总图生成
    LaunchedEffect(shareViewModel.currentGeneralImageBitmap) {
        // Only a non-null bitmap is watermarked; when the shared bitmap becomes null, the
        // previously made generalBitmap is kept as it was.
        if (shareViewModel.currentGeneralImageBitmap != null) {
            // The general image is kept apart from the first-element bitmap. An absent user name
            // becomes an empty watermark string.
            generalBitmap = addWatermark(
                context,
                shareViewModel.currentGeneralImageBitmap!!.asAndroidBitmap(),
                userName ?: "",
                isOversea
            )
        }
    }

    // 准备初始图片用于保存等操作
    LaunchedEffect(Unit) {
        // elementList is non-empty here because of the early return above. This prepares the
        // watermarked first image that is used when page 0 is saved.
        val image = firstElement ?: return@LaunchedEffect
        // Local elements parse contentUrl as-is, while server elements get the prefix. If the
        // fetch returns null, bitmap stays null, and saving page 0 then ends back at
        // ReadyToDownload.
        val uri = Uri.parse(if (image.isLocalElement) image.contentUrl else UrlPrefix + image.contentUrl)
        getBitmapFromRemoteUri(context, uri)?.let {
            bitmap = addWatermark(context, it, userName ?: "", isOversea)
        }
    }

    var likeAnimationTrigger by remember { mutableIntStateOf(0) }
    LaunchedEffect(ImagePreviewDialogStateV2.post) {
        // Restarts the counter from 0 whenever the shared state points to a different post.
        likeAnimationTrigger = 0
    }

    // This is the element for the visible page, or the last element on the general image page. It
    // is also what Do-the-same, sharing and RedoElementDialog act on.
    val element = elementList[pagerState.currentPage.coerceAtMost(elementList.size - 1)]

    // 点击发布者：未登录跳转登录，否则进入用户主页
    val originClickCallback: (IPostModel?) -> Unit? = remember(ImagePreviewDialogStateV2.post) {
        { post: IPostModel? ->
            if (shareViewModel.me == null) {
                // Logged-out users always go to login, whatever post is passed. A logged-in user
                // with a post closes the preview first and then opens that user's page by userId.
                // Only a logged-in user with a null post gets null, which fits the declared Unit?
                // result.
                navController.navigateSafely("PHONE_LOGIN")
                Unit
            } else if (post != null) {
                DialogHelper.hideImagePreviewDialog()
                navController.navigateSafely("UserInfo?userId=" + post.userInfo?.userId)
                Unit
            } else {
                null
            }
        }
    }

    // Shared by the close button, backdrop taps and check-details. Zoom is reset on all pages
    // before the exit animation, so the next show starts unzoomed. The state is hidden and
    // onDismiss called only after the animation ends.
    val handlerBackClick = remember {
        {
            resetPageTransforms()
            dismissWithAnimation {
                DialogHelper.hideImagePreviewDialog()
                ImagePreviewDialogStateV2.onDismiss?.invoke()
            }
        }
    }
    val navBackStackEntry by navController.currentBackStackEntryAsState()
    val handlerCheckDetailClick = remember {
        {
            // If the current route already starts with POSTDETAIL, the preview only closes.
            // Otherwise an online PostModel closes the preview and opens a post detail page. For a
            // comment with an entry-point post, that page belongs to the entry-point post rather
            // than the comment. Offline posts and non-PostModel posts show a toast instead.
            val entryRoute = navBackStackEntry?.destination?.route
            if (entryRoute != null && entryRoute.startsWith("POSTDETAIL")) {
                handlerBackClick.invoke()
            } else {
                ImagePreviewDialogStateV2.post?.let { p ->
                    if (p is PostModel && p.isOnline()) {
                        handlerBackClick.invoke()
                        val post = if (p.isComment() && p.entryPointPost != null) {
                            p.entryPointPost!!
                        } else {
                            p
                        }
                        GlobalNavigator.navigatePostDetailSafely(navController, post)
                    } else {
                        shareViewModel.toast("当前帖子已被删除")
                    }
                    Unit
                }
            }
        }
    }

    var isDownloading = false

    // Builds the save action for the current page. The status goes to Downloading and the save is
    // reported before any bitmap work starts. The coroutine then picks the source by page. With 3
    // elements plus a general image, page 3 has no element and uses generalBitmap. Page 0 uses the
    // bitmap prepared at start, and pages 1 and 2 are fetched and watermarked at that moment.
    fun handleDownload(post: IPostModel): () -> Unit = {
        Log.e("changeDownloadStatus", "handleDownload() ")
        if (!isDownloading) {
            isDownloading = true
            // 修改当前图片下载状态
            changeDownloadStatus(DownloadStatus.Downloading)()
            // 归因上报
            ReportSavePicture(shareViewModel.currentSaveImageUpdate)
            scope.launch {
                // The page is read when the coroutine runs, not when the button is built, so it
                // reflects the pager position at the moment the save starts.
                val page = pagerState.currentPage
                val currentElement = elementList.getOrNull(page)
                // 首张或总图页使用已加水印的图片，其余页重新获取
                val image = if (currentElement == null) {
                    generalBitmap
                } else if (page == 0) {
                    bitmap
                } else {
                    val uri = Uri.parse(
                        if (currentElement.isLocalElement) currentElement.contentUrl
                        else UrlPrefix + currentElement.contentUrl
                    )
                    getBitmapFromRemoteUri(context, uri)?.let {
                        addWatermark(context, it, userName ?: "", isOversea)
                    }
                }
                // The gallery write happens only when an image was obtained, and only then is the
                // save reported to the server. On failure the status goes back to ready so the user
                // can tap again; on success it becomes Downloaded.
                if (image != null) {
                    // The Android bitmap is wrapped as an ImageBitmap for the gallery write, and
                    // the save is then recorded for this post through the shared view model.
                    downloadPreviewImageBitmap(context, image.asImageBitmap())
                    savePostResult(post, shareViewModel)
                }
                isDownloading = false
                changeDownloadStatus(
                    if (image != null) DownloadStatus.Downloaded else DownloadStatus.ReadyToDownload
                )()
            }
        }
    }

    // 注册清理回调
    DisposableEffect(Unit) {
        // On leaving composition, all zoom, both per page and shared, returns to the default.
        onDispose {
            resetPageTransforms()
            currentPageState.value = PageTransformState()
            // Also drops the reference to the prepared page-0 bitmap, so it is not held after the
            // dialog leaves composition.
            bitmap = null
        }
    }

    // Used for system back presses and taps outside the dialog. Unlike handlerBackClick, it does
    // not reset page zoom before running the same exit animation. The trailing Unit gives the
    // lambda the () -> Unit type.
    val onDismissRequest = remember {
        {
            dismissWithAnimation {
                DialogHelper.hideImagePreviewDialog()
                ImagePreviewDialogStateV2.onDismiss?.invoke()
            }
            Unit
        }
    }
    // 弹窗属性
    val properties = DialogProperties(
        dismissOnBackPress = true,
        dismissOnClickOutside = true,
        securePolicy = SecureFlagPolicy.SecureOff,
        usePlatformDefaultWidth = false,
        decorFitsSystemWindows = false,
    )

    ImmersiveDialog(onDismissRequest, properties, false) {
        // 背景点击逻辑 - 视频时不执行背景点击操作
        val onBackgroundClick = remember(pagerState, elementList) {
            {
                // Tapping the black backdrop closes the preview unless the visible page is a
                // video. The general-image page, where currentPage equals elementList.size, counts
                // as non-video and closes.
                val currentPage = pagerState.currentPage
                val currentElement = if (currentPage < elementList.size) elementList[currentPage] else null
                if (currentElement == null || currentElement.type != "video") {
                    handlerBackClick()
                }
            }
        }

        // 背景样式
        Box(modifier = Modifier
            .noEffectClickable(onClick = onBackgroundClick)
            .fillMaxSize()
            .zIndex(99999f)
            .background(
                Color.Black
            )
            .graphicsLayer {
                // Drives the whole overlay from the two animatables. For example, an offset of 0.5
                // shifts everything down by a quarter of screenHeight, while alpha fades the black
                // backdrop together with the content.
                alpha = alphaAnimatable.value
                translationY = offsetYAnimatable.value * (screenHeight / 2f)
            }
        ){

            // 图片内容
            Box(modifier = Modifier
                .padding(bottom = 80.dp)
                .systemBarsPadding()
                .fillMaxSize(),
                contentAlignment = Alignment.Center
            ) {

                // 主内容区域 - 使用 HorizontalPager
                if (totalMediaCount > 0) {
                    // Pinching multiplies the visible page's scale and always writes zero offsets.
                    // Scale 1 followed by zooms of 1.5 and then 1.2 gives 1.8. Keying pointerInput
                    // on currentPage restarts the detector after a page change, so new gestures
                    // reach the new page's state.
                    Box(
                        modifier = Modifier
                            .fillMaxSize()
                            .pointerInput(pagerState.currentPage) {
                                detectTransformGestures { _, _, zoom, _ ->
                                    val state = currentPageState.value
                                    currentPageState.value = PageTransformState(state.scale * zoom, 0f, 0f)
                                }
                            }
                    ) {
                        // Swiping is allowed only while the page's scale is exactly 1f, so any
                        // pinch locks the pager until something resets the transforms.
                        // beyondViewportPageCount keeps up to three pages composed on each side of
                        // the visible one. PreviewPageContent returns a function of the pager
                        // scope and page index, which is called here once for each page.
                        HorizontalPager(
                            state = pagerState,
                            modifier = Modifier
                                .fillMaxSize()
                                .clipToBounds(),
                            beyondViewportPageCount = 3,
                            userScrollEnabled = currentPageState.value.scale == 1f,
                        ) { page ->
                            // 渲染每个页面 - 处理额外的总图修改图页面
                            PreviewPageContent(
                                shareViewModel = shareViewModel,
                                mediaList = elementList,
                                context = context,
                                pageTransformStates = pageTransformStates,
                                exoPlayers = exoPlayers,
                                currentPageState = currentPageState,
                                handlerBackClick = handlerBackClick
                            )(this, page)
                        }
                    }

                } else {
                    // 错误提示
                    Text(
                        text = "Something wrong",
                        color = Color.White,
                        fontFamily = SourceHanMedium
                    )
                }
            }
            // 顶部标题栏
            Row(
                modifier = Modifier
                    .padding(horizontal = 16.dp)
                    .fillMaxWidth()
                    .systemBarsPadding()
                    .height(50.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {

                // 左侧占位
                Spacer(Modifier.size(34.dp))

                // 中间页面指示器（没有缩放时显示）
                if (totalMediaCount >= 1 && currentPageState.value.scale == 1f) {
                    // The counter is 1-based: currentPage 0 with 4 pages shows 1/4. It is hidden
                    // while the page is zoomed, and a weighted spacer holds the close button on
                    // the right.
                    Text(
                        text = "${pagerState.currentPage+1}/$totalMediaCount",
                        modifier = Modifier.weight(1f),
                        color = Color.White,
                        fontSize = 14.sp,
                        textAlign = TextAlign.Center
                    )
                } else {
                    Spacer(Modifier.weight(1f))
                }

                // 关闭按钮
                Image(
                    painter = painterResource(R.drawable.ic_close),
                    contentDescription = stringResource(R.string.go_back),
                    modifier = Modifier
                        .size(34.dp)
                        .clickable(
                            interactionSource = remember { MutableInteractionSource() },
                            indication = null,
                            onClick = { handlerBackClick() },
                        )
                )

            }

            // 底部悬浮评论区（没有缩放时显示）
            if (currentPageState.value.scale == 1f) {
                // The whole bottom area, with publisher details and actions, is shown only at
                // scale 1.
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 16.dp)
                        .align(Alignment.BottomCenter),
                    verticalArrangement = Arrangement.spacedBy(4.dp),
                    horizontalAlignment = Alignment.Start
                ) {
                    // 已发布的帖子显示发布者信息
                    if (isPublished) {
                        // The post text picks the layout. With no text, check-details sits at the
                        // end of the author row. With text, the text takes up to four lines on its
                        // own row, with check-details beside it.
                        val publishText = remember(ImagePreviewDialogStateV2.post?.text) {
                            ImagePreviewDialogStateV2.post?.text
                        }
                        Row(modifier = Modifier
                            .fillMaxWidth(),
                            verticalAlignment = Alignment.CenterVertically,
                            horizontalArrangement = Arrangement.SpaceBetween
                        ) {
                            Row(modifier = Modifier
                                .weight(1f)
                                .height(40.dp)
                                .noEffectClickable(onClick = { originClickCallback(ImagePreviewDialogStateV2.post) }),
                                horizontalArrangement = Arrangement.spacedBy(8.dp),
                                verticalAlignment = Alignment.CenterVertically) {
                                // The avatar uses the imported urlPrefix, not the UrlPrefix
                                // declared in this file. A missing avatar gives an empty url.
                                DucDucImage(
                                    url = ImagePreviewDialogStateV2.post?.userInfo?.avatar?.let { urlPrefix + it } ?: "",
                                    modifier = Modifier
                                        .size(28.dp)
                                        .clip(CircleShape),
                                    contentScale = ContentScale.Crop,
                                    thumbnailSize = 50,
                                    placeholderModifier = Modifier.clip(CircleShape)
                                    )
                                Column(
                                    modifier = Modifier
                                        .weight(1f)
                                        .fillMaxWidth()
                                        .wrapContentHeight(),
                                    verticalArrangement = Arrangement.Top,
                                    horizontalAlignment = Alignment.Start
                                ) {
                                    // NPC authors are tinted with NPCAtColor, and everyone else is
                                    // shown in white.
                                    Text(
                                        text = ImagePreviewDialogStateV2.post?.userInfo?.userName ?: "",
                                        color = if (ImagePreviewDialogStateV2.post?.userInfo?.npc == true) NPCAtColor else Color.White,
                                        fontSize = 12.sp,
                                        fontFamily = RubikSemiBold,
                                        lineHeight = 15.sp,
                                        overflow = TextOverflow.Ellipsis,
                                        maxLines = 1
                                    )
                                    // A missing publish time is formatted as 0L.
                                    Text(
                                        text = formatTime(ImagePreviewDialogStateV2.post?.publishTime ?: 0L, false),
                                        color = Color.White.copy(alpha = 0.5f),
                                        fontSize = 10.sp,
                                        fontFamily = RubikRegular,
                                        lineHeight = 12.sp,
                                        overflow = TextOverflow.Ellipsis,
                                        maxLines = 1
                                    )
                                }
                                // 无正文时 查看详情 显示在同一行
                                if (publishText.isNullOrEmpty()) {
                                    Spacer(Modifier.width(20.dp))
                                    CheckDetailsText { handlerCheckDetailClick() }
                                }
                            }
                        }
                        // 有正文时显示在下一行
                        if (!publishText.isNullOrEmpty()) {
                            Row(modifier = Modifier
                                .fillMaxWidth()
                                .wrapContentHeight(),
                                verticalAlignment = Alignment.CenterVertically,
                                horizontalArrangement = Arrangement.Start
                            ) {
                                Text(
                                    text = publishText ?: "",
                                    modifier = Modifier
                                        .fillMaxWidth()
                                        .weight(1f),
                                    color = Color.White,
                                    fontSize = 12.sp,
                                    fontFamily = RubikLight,
                                    lineHeight = 18.sp,
                                    overflow = TextOverflow.Ellipsis,
                                    maxLines = 4
                                )
                                Spacer(Modifier.width(20.dp))
                                CheckDetailsText { handlerCheckDetailClick() }
                            }
                        }
                    }

                    // 显示操作按钮栏
                    currPost.value?.let { curPost ->
                        var isAI = false
                        var isVideo = false
                        // Describes the element on the visible page. On the general-image page
                        // both flags stay false, so the action bar appears there only for
                        // published posts, and sharing is not blocked as a video.
                        if (elementList.isNotEmpty() && pagerState.currentPage >= 0 && pagerState.currentPage < elementList.size) {
                            val currentElement = elementList[pagerState.currentPage]
                            isAI = currentElement.isAI
                            isVideo = currentElement.type == "video"
                        }
                        // The action bar shows for published posts or AI elements. CommentsBar
                        // then decides which buttons appear from isPublished and showRedo.
                        if (isPublished || isAI) {
                            val status = downloadStatus
                            val showRedoAndDoTheSame = ImagePreviewDialogStateV2.isShowRedoAndDoTheSame

                            // 处理点赞
                            val handlerLike: (IPostModel) -> Unit = {
                                scope.launch {
                                    // A like sends the opposite of the current liked state, with a
                                    // missing state treated as not liked, and stores the result.
                                    likePost(curPost, mutationViewModel, currPost)
                                }
                            }
                            //处理评论事件
                            val handlerComment: (IPostModel) -> Unit = { item ->
                                scope.launch {
                                    // Logged-out users are sent to login. Otherwise the post is
                                    // converted and, if that succeeds, the preview hides and the
                                    // post's detail page opens. A null conversion does nothing.
                                    if (shareViewModel.me == null) {
                                        navController.navigateSafely("PHONE_LOGIN")
                                    } else {
                                        PostContentUtils.convertPostModel(item)?.let {
                                            DialogHelper.hideImagePreviewDialog()
                                            GlobalNavigator.navigatePostDetailSafely(navController, it)
                                        }
                                    }
                                }
                            }
                            //处理分享事件
                            val handlerShare: (IPostModel) -> Unit = {
                                if (isVideo) {
                                    // Videos cannot be shared, so a toast is shown instead. Other
                                    // pages ask the base post view model to show its share panel,
                                    // which ShareImageContent below renders for the current
                                    // element.
                                    val string = context.getString(R.string.video_not_support_share)
                                    shareViewModel.toast(string)
                                } else {
                                    ImagePreviewDialogStateV2.basePostViewModel?.showShareElementPanel()
                                }
                            }
                            //处理保存事件
                            val handlerDownload: (IPostModel) -> Unit = { post ->
                                Log.e("changeDownloadStatus", "onClickDownload downloadStatus:$downloadStatus")
                                if (downloadStatus == DownloadStatus.ReadyToDownload) {
                                    // Only ReadyToDownload starts a save. Taps while Downloading
                                    // or Downloaded are ignored until the page changes or a failed
                                    // save resets the status.
                                    Log.e("changeDownloadStatus", "handleDownload handleDownload")
                                    handleDownload(post)()
                                }
                            }
                            // 处理重新生成
                            val handlerRedo: (IPostModel) -> Unit = {
                                shareViewModel.showRedoElementDialog()
                            }
                            // 处理做同款
                            val handlerDoTheSame: (IPostModel) -> Unit = { item ->
                                GlobalNavigator.navigateAIMagicToModifySafely(
                                    navController, AIMagicModifyType.Do_TheSame, element, item
                                )
                                DialogHelper.hideImagePreviewDialog()
                            }
                            // Passes the current post, the handlers and the save status to the
                            // bar. The bar's layout depends on both isPublished and
                            // showRedoAndDoTheSame.
                            CommentsBar(isPublished,
                                curPost,
                                handlerLike,
                                handlerComment,
                                handlerShare,
                                handlerDownload,
                                handlerRedo,
                                handlerDoTheSame,
                                status,
                                showRedoAndDoTheSame
                            )
                        }
                    }
                    // Converts the bottom system-bar inset from pixels to dp, so the spacer keeps
                    // the action bar 8 dp above the navigation bar.
                    val barHeight = with(LocalDensity.current) { WindowInsets.systemBars.getBottom(density).toDp() }
                    // 底部间距
                    Spacer(Modifier.padding(bottom = 8.dp + barHeight))
                }
            }
        }

    }

    // 分享处理
    ImagePreviewDialogStateV2.basePostViewModel?.let { viewModel ->
        PostContentUtils.convertPostModel(ImagePreviewDialogStateV2.post)?.let { pm ->
            ShareImageContent(
                navController,
                viewModel,
                pm,
                element,
                mutationViewModel,
                shareViewModel
            )
        }
    }

    // Composed next to the dialog on every composition with the current page's element.
    // handlerRedo asks shareViewModel to show it.
    RedoElementDialog(element, ImagePreviewDialogStateV2.post, navController)
}


/**
 * [Function Explain]: 显示图片预览对话框
 * @param selectIndex 当前索引
 * @param basePostViewModel 基础帖子视图模型
 * @param post 帖子模型
 * @param onDismiss 关闭回调
 */
fun showImagePreviewV2Impl(
    selectIndex: Int,
    basePostViewModel: BasePostViewModel?,
    post: IPostModel? = null,
    onDismiss: () -> Unit = {},
    elements :  List<PostElement>? = null,
    isLocalComment:Boolean,
    isShowRedoAndDoTheSame:Boolean) {
    // Writes every field, including null values that clear an earlier elements override, before
    // setting isVisible last. By the time ImagePreviewDialog sees visibility, the post, elements
    // and index are already in place.
    ImagePreviewDialogStateV2.let {
        it.post = post
        it.onDismiss = onDismiss
        it.basePostViewModel = basePostViewModel
        it.selectIndex = selectIndex
        it.isLocalComment = isLocalComment
        it.elements = elements
        it.isShowRedoAndDoTheSame = isShowRedoAndDoTheSame
        it.isVisible = true
    }
}

/**
 * The label is fixed text rather than a string resource. Remembering on onClick keeps the click
 * wrapper stable while the same handler is passed in.
 */
@Composable
private fun CheckDetailsText(onClick: () -> Unit = {}) {
    val handlerClick = remember(onClick) {
        { onClick() }
    }
    Text(
        text = "查看详情 >",
        modifier = Modifier.clickable(
            onClick = handlerClick
        ),
        color = Color.White,
        fontSize = 14.sp,
        fontFamily = ADLaM,
        lineHeight = 20.sp
    )
}

/**
 * Arranges the buttons by mode. Published posts get like, comment, share and save, spaced between.
 * Unpublished posts with showRedo get redo, do-the-same, share and save. Otherwise only share and
 * save appear, spaced evenly. Each click wrapper is remembered on its handler and model, and a
 * missing handler makes the tap do nothing.
 */
@Composable
private fun CommentsBar(
    isPublished: Boolean,
    model: IPostModel,
    onLike: ((IPostModel) -> Unit)? = null,
    onComment: ((IPostModel) -> Unit)? = null,
    onShare: ((IPostModel) -> Unit)? = null,
    onDownload: ((IPostModel) -> Unit)? = null,
    onRedo: ((IPostModel) -> Unit)? = null,
    onDoTheSame: ((IPostModel) -> Unit)? = null,
    status: DownloadStatus,
    showRedo: Boolean
) {
    val density = LocalDensity.current
    val (xStart, xEnd) = remember {
        with(density) { 24.dp.toPx() to 60.dp.toPx() }
    }

    // 主内容区域
    Box(modifier = Modifier.fillMaxWidth()) {
        Row(
            modifier = Modifier
                .fillMaxWidth(),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = if(isPublished || showRedo) Arrangement.SpaceBetween else Arrangement.SpaceEvenly
        ) {
            if (isPublished) {
                // Liked only when the post has a state and that state says liked. Counts above
                // zero are added to the label, so 12 likes read as the like text followed by (12),
                // and 0 shows the bare text.
                val isLiked: Boolean = model.state?.liked == true
                val likeCount = model.likeNumber
                val likeText = stringResource(R.string.like)
                val likeLabel = if (likeCount > 0) {
                    "$likeText(${likeCount})"
                } else {
                    likeText
                }
                val likeIcon = if (isLiked) R.drawable.ic_like_light else R.drawable.ic_like
                // 点赞按钮
                val handlerLikeClick = remember(onLike, model) {
                    {
                        onLike?.invoke(model)
                        Unit
                    }
                }
                IconWithRightText(
                    iconRes = likeIcon,
                    text = likeLabel,
                    onClick = handlerLikeClick,
                    iconTint = Color.White,
                )
                // A missing comment count is treated as 0, which shows the bare comment label.
                val commentCount = model?.commentNumber ?:0
                // 评论按钮
                val commentText = stringResource(R.string.comment)
                val commentLabel = if (commentCount > 0) {
                    "$commentText($commentCount)"
                } else {
                    commentText
                }
                val handleCommentItem = remember(onComment, model) {
                    {
                        onComment?.invoke(model)
                        Unit
                    }
                }
                IconWithRightText(
                    iconRes = R.drawable.ic_comment,
                    text = commentLabel,
                    onClick = handleCommentItem
                )
            } else {
                if (showRedo) {
                    val redoText = stringResource(R.string.btn_redo)
                    val handlerRedoClick = remember(onRedo, model) {
                        {
                            onRedo?.invoke(model)
                            Unit
                        }
                    }
                    IconWithRightText(
                        iconRes = R.drawable.ic_redo,
                        text = redoText,
                        onClick = handlerRedoClick
                    )
                    val retryDoTheSame = stringResource(R.string.btn_do_the_same)
                    val handlerDoTheSameClick = remember(onDoTheSame, model) {
                        {
                            onDoTheSame?.invoke(model)
                            Unit
                        }
                    }
                    IconWithRightText(
                        iconRes = R.drawable.ic_do_the_same,
                        text = retryDoTheSame,
                        onClick = handlerDoTheSameClick
                    )
                }
            }

            // 分享按钮
            val shareText = stringResource(R.string.share)
            val handlerShareClick = remember(onShare, model) {
                {
                    onShare?.invoke(model)
                    Unit
                }

            }
            IconWithRightText(
                iconRes = R.drawable.ic_share,
                text = shareText,
                onClick = handlerShareClick
            )

            // 下载按钮
            val icon = if (status == DownloadStatus.Downloaded) {
                R.drawable.ic_downloaded
            } else {
                R.drawable.ic_download
            }
            // The label has three states (save, saving and saved) while the icon has two, changing
            // only once Downloaded. The loading indicator shows only during Downloading.
            val downloadTextRes = if (status == DownloadStatus.Downloaded) {
                R.string.saved
            } else if (status == DownloadStatus.Downloading) {
                R.string.saving
            } else {
                R.string.save
            }
            val downloadLabel = stringResource(downloadTextRes)
            val handlerDownloadClick = remember(onDownload, model) {
                {
                    onDownload?.invoke(model)
                    Unit
                }
            }
            IconWithRightText(
                iconRes = icon,
                text = downloadLabel,
                onClick = handlerDownloadClick,
                loading = status == DownloadStatus.Downloading
            )
        }
    }
}
