/*
 * Renders the detail view of one post inside a horizontal pager of its related posts, with an
 * author header, title and body text, a bottom reaction bar, a sliding ForkBox, a reply overlay
 * and a share sheet. The post taken from SharedViewModel is copied into PostDetailViewModel, and
 * that view model's current post then drives the rest. Its uid restarts root-comment loading,
 * postId restarts related-post loading, and a settled pager page writes its post back as the
 * current one. All clicks either write view-model state or launch suspend actions in the screen's
 * coroutine scope, and the UI recomposes from the view-model getters.
 */
package com.synelor.ducduc.ui.screens.post

import android.widget.Toast
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.spring
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.PagerDefaults
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavController
import coil.compose.AsyncImage
import com.synelor.ducduc.R
import com.synelor.ducduc.network.model.CommentModel
import com.synelor.ducduc.network.model.PostModel
import com.synelor.ducduc.ui.SharedViewModel
import com.synelor.ducduc.ui.components.atoms.CreateButton
import com.synelor.ducduc.ui.components.sheets.ShareSheet
import com.synelor.ducduc.ui.components.sheets.getUrlPrefix
import com.synelor.ducduc.ui.fonts.getSourceHanMedium
import com.synelor.ducduc.ui.fonts.getSourceHanRegular
import com.synelor.ducduc.ui.theme.getActiveGreen
import com.synelor.ducduc.ui.theme.getForkButtonBgGradientEndColor
import com.synelor.ducduc.ui.theme.getForkButtonBgGradientStartColor
import com.synelor.ducduc.ui.theme.getForkButtonBorderGradientEndColor
import com.synelor.ducduc.ui.theme.getForkButtonBorderGradientStartColor
import com.synelor.ducduc.ui.theme.getRadiusAllShape
import com.synelor.ducduc.ui.theme.getTextDefaultColor
import com.synelor.ducduc.ui.theme.getTextDefaultStrokeColor
import com.synelor.ducduc.utils.navigateSafely
import kotlin.math.roundToInt
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.launch

/**
 * Entry composable for the post page. The view models default to Hilt-provided instances, and
 * topPadding is applied to the root Box. The related-post list is loaded only when postId is
 * non-null. Until the view model has a current post, the root Box stays empty.
 */
@Composable
fun PostDetailScreen(
    navController: NavController,
    topPadding: Dp = 0.dp,
    viewModel: PostDetailViewModel = hiltViewModel(),
    sharedViewModel: SharedViewModel = hiltViewModel(),
    postId: String? = null,
) {
    // Keyed on Unit, so it runs once each time the screen enters composition. It seeds this view
    // model's current post from the shared view model, and the uid-keyed effect below picks that
    // up once the uid is known.
    LaunchedEffect(Unit) {
        viewModel.setCurrentPost(sharedViewModel.getCurrentPost())
    }

    // This scope is tied to the composition and is cancelled when the screen leaves. The click
    // handlers below launch their suspend view-model calls in it, because they run outside any
    // effect.
    val coroutineScope = rememberCoroutineScope()

    // The root-comment scroll watcher reads this list state to find the last visible item index.
    val commentListState: LazyListState = rememberLazyListState()

    // 监听当前 currentPost 的 uid，当它变化时执行根评论加载等逻辑
    val currentPostUid = viewModel.getCurrentPost()?.uid

    LaunchedEffect(currentPostUid) {
        if (viewModel.getCurrentPost() == null) return@LaunchedEffect

        // 1. 重置状态并加载根评论
        viewModel.initState(viewModel.getCurrentPost()!!)
        // The true flag is passed on this first load after initState, in contrast to later paging
        // through onLoadMoreCheck.
        viewModel.loadRootComments(viewModel.getCurrentPost()!!.uid, true)

        // 2. 监听评论列表的滚动位置，用于加载更多根评论
        snapshotFlow {
            // Reading layoutInfo inside snapshotFlow makes the flow emit again whenever the list's
            // visible window changes.
            val layoutInfo = commentListState.layoutInfo
            val visibleItems = layoutInfo.visibleItemsInfo
            // This stays null while no item is visible, for example before the list has been laid
            // out.
            val lastIndex = visibleItems.lastOrNull()?.index
            // The flow emits the loading flag, the has-more flag and the last visible index
            // together, and distinctUntilChanged drops repeats. An unchanged triple such as
            // (false, true, 19) therefore reaches onLoadMoreCheck only once, however many scroll
            // frames produce it. The collection never completes on its own, so this effect stays
            // suspended here until its key changes.
            Triple(viewModel.isLoadingMoreRootComments(), viewModel.getHasMoreRootComments(), lastIndex)
        }
            .distinctUntilChanged()
            .collect { (isLoading, hasMore, lastIndex) ->
                viewModel.onLoadMoreCheck(
                    Triple(isLoading, hasMore, lastIndex)
                )
            }
    }

    // 评论框变换所需的计算数据
    var animHeightPX by remember { mutableStateOf(0f) }
    // The progress value runs from 0f when expanded to -1f when collapsed. It starts at the
    // current collapsed state, so entering the screen does not animate.
    val animatable = remember { Animatable(if (viewModel.isForkBoxCollapsed()) -1f else 0f) }
    // The ForkBox writes its measured width here through onGloballyPositioned, so this value is 0f
    // until the first layout pass.
    var parentWidth by remember { mutableStateOf(0f) }
    // The margin is 42dp in pixels, for example 126f at density 3.
    val forkBoxMarginBottom = with(LocalDensity.current) { 42.dp.toPx() }
    // The width minus the margin is clamped to at least the margin and then negated. At width 1080
    // and margin 126, this gives -954. Before layout, the width is 0, so the value clamps up to
    // 126 and becomes -126.
    val maxOffsetY = -(parentWidth - forkBoxMarginBottom).coerceAtLeast(forkBoxMarginBottom)
    // This multiplies the progress by maxOffsetY. At width 1080, collapsed gives -1 × -954 = 954
    // px to the right, which leaves 126 px of the box on screen. Expanded gives 0.
    val animOffsetX  = animatable.value * maxOffsetY

    // 回复框
    val replyFocusRequester = remember { FocusRequester() }
    // This can be null when no software keyboard controller is available, so every use goes
    // through ?. here.
    val keyboard = LocalSoftwareKeyboardController.current
    // These two reply targets are read during composition so that they can key the focus effect
    // below.
    val replyToCommentObj = viewModel.getReplyToCommentObj()
    val replyToPostObj = viewModel.getReplyToPostObj()

    // Runs whenever either reply target changes. When a comment or post reply is active, it
    // focuses the reply field and shows the keyboard. Clearing both targets does nothing here,
    // because the dismiss handlers hide the keyboard themselves.
    LaunchedEffect(replyToCommentObj, replyToPostObj) {
        if (viewModel.getReplyToCommentObj() != null || viewModel.getReplyToPostObj() != null) {
            // The focus request is launched in the screen scope rather than the effect's own
            // scope.
            coroutineScope.launch {
                replyFocusRequester.requestFocus()
                keyboard?.show()
            }
        }
    }

    // 组件卸载时通知 ViewModel
    DisposableEffect(Unit) {
        // Runs when the screen leaves composition, so the view model is told that the page is
        // gone.
        onDispose {
            viewModel.onDisposed()
        }
    }

    // 动画更新块
    LaunchedEffect(viewModel.isForkBoxCollapsed()) {
        // The key is the collapsed flag, so each toggle restarts this effect. If the flag flips
        // mid-animation, animateTo starts from the current value instead of jumping, with a fairly
        // stiff and slightly underdamped spring.
        animatable.animateTo(
            targetValue = if (viewModel.isForkBoxCollapsed()) -1f else 0f,
            animationSpec = spring(stiffness = 1500f, dampingRatio = 0.8f)
        )
    }

    // 评论区动作
    val onClickDelete = remember {
        { cmt: CommentModel, isRoot: Boolean ->
            coroutineScope.launch {
                viewModel.deleteComment(cmt, isRoot, sharedViewModel)
            }
        }
    }
    val onClickLike = remember {
        { cmt: CommentModel, isRoot: Boolean ->
            coroutineScope.launch {
                viewModel.likeComment(cmt, isRoot)
            }
        }
    }

    // The density is captured here so that animHeightPX can be converted to dp when sizing the
    // bottom placeholder.
    val density = LocalDensity.current
    // This holds the related-post list that the pager pages over. The pager's initial page is the
    // current post's index in this list, or 0 when it is absent. rememberPagerState only uses that
    // index when the state is first created. The page count is clamped to at least 1, so an empty
    // list still yields one page, and that page draws nothing because getOrNull returns null. User
    // swiping is turned off while more root comments are loading or a post change is in progress.
    val pager = viewModel.getRelatedPosts()

    // 计算初始页码：当前帖子在关联帖子列表中的位置，找不到时为 0
    val initialPage = pager.indexOfFirst { it.uid == viewModel.getCurrentPost()?.uid }.takeIf { it >= 0 } ?: 0

    // 初始化 PagerState，页数至少为 1
    val pagerState = rememberPagerState(
        initialPage = initialPage,
        pageCount = { maxOf(viewModel.getRelatedPosts().size, 1) }
    )

    // Keyed on postId, so it runs again only when the route argument changes. A null postId skips
    // related-post loading entirely.
    LaunchedEffect(postId) {
        if (postId == null)  return@LaunchedEffect

        // Without a current post there is no familyId or uid to group related posts by, so loading
        // waits for a later run.
        if (viewModel.getCurrentPost() == null) return@LaunchedEffect
        // Earlier related-post state is cleared before reloading with the true flag.
        viewModel.clearRelatedPostsState() // 清空关联帖子状态

        // Posts are grouped by familyId, and the post's own uid is used when it has none. For
        // example, a root post with familyId null and uid "a" loads family "a".
        val familyId = viewModel.getCurrentPost()?.familyId ?: viewModel.getCurrentPost()?.uid

        viewModel.loadRelatedPosts(postId, familyId, true)

        // The shared view model's post is matched here, not this view model's, because that is the
        // post the user opened.
        val targetIndex = viewModel.getRelatedPosts()
            .indexOfFirst { it.uid == sharedViewModel.getCurrentPost()?.uid }

        // Index 0 is already the initial page, and -1 means the post was not found, so only a
        // positive index needs a jump. scrollToPage moves without animation.
        if (targetIndex > 0) {
            pagerState.scrollToPage(targetIndex)
        }
    }

    // 滑动切换动画
    val fling = PagerDefaults.flingBehavior(
        state = pagerState,
        lowVelocityAnimationSpec = spring(
            stiffness = 200f,
            dampingRatio = 0.6f
        )
    )

    // Keyed on both the settled page and the list, so it runs after swipes and after the list
    // reloads.
    LaunchedEffect(pagerState.currentPage, viewModel.getRelatedPosts()) {
        // minOf caps the index at the list size, and getOrNull then turns an index equal to the
        // size into null. For example, page 3 with 3 posts returns early.
        val safeIndex = minOf(pagerState.currentPage , viewModel.getRelatedPosts().size)

        // An empty list, or a page past the end, leaves the current post unchanged.
        val target = viewModel.getRelatedPosts().getOrNull(safeIndex) ?: return@LaunchedEffect

        // This check skips the write when the page already shows the current post. Setting the
        // same post again would restart the uid-keyed comment effect for nothing.
        if (target.uid == viewModel.getCurrentPost()?.uid ) return@LaunchedEffect
        // 同步页面跳转对应的浏览帖子id
        viewModel.setCurrentPost(target)
    }

    // The children of this Box stack in order. The pager column comes first, then the ForkBox, the
    // bottom bar, the reply overlay and finally the share sheet. Later children draw on top of
    // earlier ones.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(Color.White)
            .padding(top = topPadding)
    ) {
        // Nothing is shown until a current post exists. The header's username Text relies on this
        // check for its non-null assertion.
        if (viewModel.getCurrentPost() != null) {
            // 回复状态下点击空白处收起回复框
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .clickable(
                        interactionSource = remember { MutableInteractionSource() },
                        indication = null,
                        enabled = viewModel.getReplyToCommentObj() != null || viewModel.getReplyToPostObj() != null,
                        onClick = {
                            replyFocusRequester.freeFocus()
                            keyboard?.hide()
                            viewModel.setReplyToComment(null)
                            viewModel.setReplyToPost(null)
                        }
                    )
            ) {
                // 主体内容
                Column(
                    modifier = Modifier.fillMaxSize()
                ) {
                    // Header
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .height(50.dp)
                            .padding(horizontal = 24.dp),
                        horizontalArrangement = Arrangement.SpaceBetween,
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // 左侧：返回按钮和用户信息
                        Row(
                            modifier = Modifier.weight(1f),
                            horizontalArrangement = Arrangement.spacedBy(4.dp),
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            // 返回按钮
                            Icon(
                                painter = painterResource(id = R.drawable.back_svg),
                                contentDescription = "返回",
                                modifier = Modifier
                                    .size(24.dp)
                                    .clickable {
                                        // Pops back through the navigation stack.
                                        navController.navigateUp()
                                    }
                            )

                            // 用户头像
                            AsyncImage(
                                model = "${getUrlPrefix()}${viewModel.getCurrentPost()?.userInfo?.avatar}",
                                contentDescription = "用户头像",
                                modifier = Modifier
                                    .size(20.dp)
                                    .clip(CircleShape)
                                    .clickable {
                                        // Opens the author's profile through the UserInfo route,
                                        // passing their userId as a query argument. The avatar and
                                        // the username both use this same route.
                                        viewModel.getCurrentPost()?.let {
                                            navigateSafely(
                                                navController,
                                                "UserInfo?userId=${it.userInfo.userId}"
                                            )
                                        }
                                    }
                            )

                            // 用户名
                            Text(
                                text = viewModel.getCurrentPost()!!.userInfo.userName ?: "",
                                color = getTextDefaultColor(),
                                fontSize = 14.sp,
                                fontFamily = getSourceHanMedium(),
                                maxLines = 1,
                                overflow = TextOverflow.Ellipsis,
                                modifier = Modifier
                                    .weight(1f)
                                    .clickable {
                                        viewModel.getCurrentPost()?.let {
                                            navigateSafely(
                                                navController,
                                                "UserInfo?userId=${it.userInfo.userId}"
                                            )
                                        }
                                    },
                            )
                        }

                        // 右侧：关注、收藏、更多按钮
                        Row(
                            horizontalArrangement = Arrangement.spacedBy(10.dp),
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            // 关注按钮
                            val isFollowing = viewModel.getCurrentPost()?.userInfo?.follow == true
                            // The follow button is shown only when the signed-in user's id differs
                            // from the author's id, so authors cannot follow themselves.
                            if (sharedViewModel.getMe()?.userId != viewModel.getCurrentPost()?.userInfo?.userId ) {
                                Row(
                                    modifier = Modifier
                                        .border(
                                            1.dp,
                                            if (isFollowing) getTextDefaultColor().copy(alpha = 0.2f) else getActiveGreen(),
                                            getRadiusAllShape()
                                        )
                                        .padding(horizontal = 12.dp, vertical = 2.dp)
                                        .clickable(
                                            interactionSource = remember { MutableInteractionSource() },
                                            indication = null
                                        ) {
                                            coroutineScope.launch {
                                                // The follow state is read at composition and passed
                                                // in, so the view model knows which way to toggle.
                                                viewModel.toggleFollow(sharedViewModel, isFollowing)
                                            }
                                        },
                                    horizontalArrangement = Arrangement.Start,
                                    verticalAlignment = Alignment.CenterVertically
                                ) {
                                    // The plus icon appears only in the not-yet-following state,
                                    // next to the "关注" label.
                                    if (!isFollowing) {
                                        Icon(
                                            painter = painterResource(id = R.drawable.add_svg),
                                            contentDescription = null,
                                            tint = getActiveGreen(),
                                            modifier = Modifier.size(16.dp)
                                        )
                                    }
                                    // The label switches between "已关注" and "关注". The followed
                                    // state uses a faded default colour, and the unfollowed state
                                    // uses the active green.
                                    Text(
                                        text = if (isFollowing) "已关注" else "关注",
                                        color = if (isFollowing) getTextDefaultColor().copy(alpha = 0.9f) else getActiveGreen(),
                                        fontSize = 12.sp,
                                        fontFamily = getSourceHanRegular()
                                    )
                                }
                            }

                            // 收藏按钮
                            val isSelected = viewModel.getCurrentPost()?.collected == true
                            // The collect star switches icon and tint from the post's collected
                            // flag. Tapping it passes the current flag to toggleCollect.
                            Icon(
                                painter = painterResource(id = if (isSelected) R.drawable.stared_svg else R.drawable.star_svg),
                                contentDescription = "收藏",
                                modifier = Modifier
                                    .size(24.dp)
                                    .clickable(
                                        interactionSource = remember { MutableInteractionSource() },
                                        indication = null
                                    ) {
                                        // toggleCollect is launched in the screen scope because
                                        // clickable lambdas cannot call suspend functions
                                        // directly.
                                        coroutineScope.launch {
                                            viewModel.toggleCollect(sharedViewModel, isSelected)
                                        }
                                    },
                                tint = if (isSelected) Color(0xFFFBC810) else getTextDefaultColor()
                            )

                            // 更多按钮
                            Icon(
                                painter = painterResource(id = R.drawable.more),
                                contentDescription = "分享",
                                modifier = Modifier
                                    .size(24.dp)
                                    .clip(CircleShape)
                                    .clickable { viewModel.showShareSheet() },
                                tint = getTextDefaultColor()
                            )
                        }
                    }

                    // 使用 HorizontalPager 渲染每页
                    HorizontalPager(
                        state = pagerState,
                        modifier = Modifier
                            .fillMaxWidth()
                            .weight(1f),
                        beyondBoundsPageCount = 2,
                        pageSpacing = 8.dp,
                        flingBehavior = fling,
                        userScrollEnabled = !viewModel.isLoadingMoreRootComments() && !viewModel.isChangingPost()
                    )
                    { pageIndex ->
                        // 默认空——防止在页码值被更改时报错
                        val postInPage = viewModel.getRelatedPosts().getOrNull(pageIndex) ?: return@HorizontalPager

                        // 完整内容
                        Column(
                            modifier = Modifier
                                .fillMaxWidth()
                                .padding(horizontal = 24.dp)
                        ) {
                            // 标题与正文
                            Text(
                                modifier = Modifier
                                    .height(36.dp)
                                    .padding(top = 12.dp),
                                text = postInPage.title,
                                color = getTextDefaultColor(),
                                fontSize = 16.sp,
                                fontFamily = getSourceHanMedium(),
                                lineHeight = 16.sp * 1.46f,
                            )
                            // The body text is cut off at 9 lines inside a fixed 125dp height, so
                            // each page keeps the same layout whatever the text length.
                            Text(
                                modifier = Modifier
                                    .height(125.dp)
                                    .padding(top = 4.dp),
                                text = postInPage.content,
                                color = getTextDefaultColor(),
                                fontSize = 14.sp,
                                fontFamily = getSourceHanRegular(),
                                lineHeight = 14.sp * 1.46f,
                                maxLines = 9
                            )
                        }
                    }

                    // 底部占位：高度为底部栏高度，ForkBox 展开时再加上其高度
                    val nested = with(density) { animHeightPX.toDp() }
                    // The spacer height is the bottom bar height plus, when the ForkBox is
                    // expanded, 7+35+8+60+8 = 118dp more. This keeps the pager above both overlaid
                    // bars. For example, a 56dp bar gives 56dp collapsed and 174dp expanded.
                    val ground = if (!viewModel.isForkBoxCollapsed()) nested + (7.dp + 35.dp + 8.dp + 60.dp + 8.dp) else nested
                    // This empty Box only takes up space below the pager.
                    Box( modifier = Modifier.fillMaxWidth().height(ground) ) { }
                }

                // ForkBox，位于底部栏上方，按收起进度水平平移
                Box(
                    modifier = Modifier
                        .align(Alignment.BottomCenter)
                        .offset {
                            // X slides the box sideways by the collapse progress. Y lifts it above
                            // the bottom bar by the bar height plus 12dp. For example, a 168 px
                            // bar at density 3 gives y = -(168 + 36) = -204.
                            IntOffset(
                                x = animOffsetX.roundToInt(),
                                y = -(animHeightPX + (6.dp + 6.dp).toPx()).toInt()
                            )
                        }
                ) {
                    // The collapsed flag is passed to the ForkBox, and its toggle callback writes
                    // the new value back to the view model. That in turn restarts the slide
                    // animation.
                    val isCollapsed = viewModel.isForkBoxCollapsed() // 是否处于收缩状态？
                    // The callbacks are passed in order: select a post, load more related posts,
                    // and change the collapsed state. Selecting a post scrolls the pager, and the
                    // page effect above then makes that post current.
                    ForkBox(
                        Modifier
                            .fillMaxWidth()
                            .onGloballyPositioned { coordinates ->
                                parentWidth = coordinates.size.width.toFloat()
                            },
                        isCollapsed,
                        viewModel,
                        { item: PostModel ->
                            val index = viewModel.getRelatedPosts().indexOfFirst { it.uid == item.uid }
                            // When the chosen post is not in the list, the pager cannot scroll to
                            // it, so the changing flag is cleared at once. Otherwise swiping would
                            // stay disabled.
                            if (index >= 0) {
                                coroutineScope.launch {
                                    // The changing flag is reset only after the scroll animation
                                    // returns, so swiping stays off while it runs.
                                    pagerState.animateScrollToPage(index)
                                    viewModel.setChangingPost(false)
                                }
                            } else {
                                viewModel.setChangingPost(false)
                            }
                        },
                        {
                            coroutineScope.launch {
                                // Loads more related posts for the same family. Unlike the first
                                // load, it passes false and does not clear the list first.
                                viewModel.loadRelatedPosts(
                                    postId,
                                    viewModel.getCurrentPost()?.familyId ?: viewModel.getCurrentPost()?.uid,
                                    false
                                )
                            }
                        },
                        { collapsed -> viewModel.setForkBoxCollapsed(collapsed) }
                    )
                }

                // 底部操作栏
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .background(Color.White)
                        .padding(horizontal = 16.dp, vertical = 8.dp)
                        .onGloballyPositioned {
                            // The bottom bar's measured height feeds both the spacer under the
                            // pager and the ForkBox's vertical offset. It is 0f until the first
                            // layout pass.
                            animHeightPX = it.size.height.toFloat()
                        }
                        .align(Alignment.BottomCenter),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // 左侧按钮组
                    Row(
                        modifier = Modifier.weight(1f),
                        horizontalArrangement = Arrangement.SpaceBetween,
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // 点赞按钮
                        IconWithText(
                            if (viewModel.getLikeActive()) R.drawable.like_svg2 else R.drawable.like_svg,
                            viewModel.getLikeNum().toString(),
                            {
                                // Each reaction button shows its count from the view model. Its
                                // icon switches on the matching active flag, and toggling is
                                // launched in the screen scope.
                                coroutineScope.launch {
                                    viewModel.toggleLike(sharedViewModel)
                                }
                            }
                        )
                        // 送花按钮
                        IconWithText(
                            if (viewModel.getFlowerActive()) R.drawable.flower_icon_active else R.drawable.flower_svg,
                            viewModel.getFlowerNum().toString(),
                            {
                                coroutineScope.launch {
                                    viewModel.toggleFlower(sharedViewModel)
                                }
                            }
                        )
                        // 疑问按钮
                        IconWithText(
                            if (viewModel.getWhatActive()) R.drawable.question_svg2 else R.drawable.question_svg,
                            viewModel.getWhatNum().toString(),
                            {
                                coroutineScope.launch {
                                    viewModel.toggleWhat(sharedViewModel)
                                }
                            }
                        )
                        // 炸弹按钮
                        IconWithText(
                            if (viewModel.getBombActive()) R.drawable.bomb_svg2 else R.drawable.bomb_svg,
                            viewModel.getBombNum().toString(),
                            {
                                coroutineScope.launch {
                                    viewModel.toggleBomb(sharedViewModel)
                                }
                            }
                        )
                        // 评论按钮：回复当前帖子
                        IconWithText(
                            R.drawable.message,
                            viewModel.getCommentNum().toString(),
                            {
                                // Setting the post as the reply target opens the reply overlay and
                                // triggers the focus-and-keyboard effect.
                                if (viewModel.getCurrentPost() != null) {
                                    viewModel.setReplyToPost(viewModel.getCurrentPost()!!.uid)
                                }
                            }
                        )
                    }

                    // 右侧二创按钮
                    Spacer(modifier = Modifier.width(16.dp))
                    // The context is read here so that the toast below can be shown from the click
                    // lambda.
                    val context = LocalContext.current
                    // The button is disabled unless the post is remixable. The click handler
                    // checks the flag again, and when it is false it shows the "此作品不支持二创" toast
                    // instead.
                    CreateButton(
                        Modifier,
                        "去二创",
                        getForkButtonBorderGradientStartColor(),
                        getForkButtonBorderGradientEndColor(),
                        getForkButtonBgGradientStartColor(),
                        getForkButtonBgGradientEndColor(),
                        getTextDefaultStrokeColor(),
                        Color(0xFFD4F6FF).copy(alpha = 0.45f),
                        40.dp,
                        16.sp,
                        enabled = viewModel.getCurrentPost()?.remixable == true,
                        onClick = {
                            if (viewModel.getCurrentPost()?.remixable == true) {
                                // The remix target is stored before the model selection sheet is
                                // made visible, so the sheet opens with the current post already
                                // set.
                                sharedViewModel.setCurrentRemixTargetInfo(viewModel.getCurrentPost())
                                sharedViewModel.setModelSelectSheetVisible(true)
                            } else {
                                Toast.makeText(context, "此作品不支持二创", Toast.LENGTH_SHORT).show()
                            }
                        }
                    )
                }

                // 回复输入区域
                if ((viewModel.getReplyToCommentObj() != null || viewModel.getReplyToPostObj() != null)
                    && viewModel.getCurrentPost() != null
                ) {
                    // 半透明遮罩，点击关闭回复
                    Box(
                        modifier = Modifier
                            .fillMaxSize()
                            .background(Color.Black.copy(alpha = 0.5f))
                            .clickable {
                                // Tapping the dimmed backdrop clears both reply targets, which
                                // removes this overlay, and hides the keyboard.
                                viewModel.setReplyToComment(null)
                                viewModel.setReplyToPost(null)
                                keyboard?.hide()
                            }
                    )
                    // This Box is drawn after the backdrop, so it sits on top of it and touches on
                    // it do not reach the dismiss handler.
                    Box(
                        modifier = Modifier
                            .align(Alignment.BottomCenter)
                            .clip(RoundedCornerShape(topStart = 24.dp, topEnd = 24.dp))
                            .background(Color(0xFFF0F0F0))
                    ) {
                        // The non-null assertion is covered by the enclosing condition, which also
                        // checks for a current post.
                        val uid = viewModel.getCurrentPost()!!.uid
                        // The focus requester is attached to the input here, which lets the reply
                        // effect move focus into it.
                        ReplyInputArea(
                            viewModel,
                            postId = uid,
                            modifier = Modifier.focusRequester(replyFocusRequester),
                            onDismiss = {
                                viewModel.setReplyToComment(null)
                                viewModel.setReplyToPost(null)
                                keyboard?.hide()
                            }
                        )
                    }
                }
            }

            // 呼起分享界面
            val isActiveSheet = viewModel.isShareSheetVisible()
            // isOwn is true when the signed-in user's id matches the author's id. isAdmin stays
            // nullable when no user is loaded. Both are passed to the share sheet.
            val isOwn = sharedViewModel.getMe()?.userId == viewModel.getCurrentPost()?.userInfo?.userId
            val isAdmin = sharedViewModel.getMe()?.admin
            val context = LocalContext.current

            // The sheet's visibility comes from the view model, and onHide writes it back.
            // Platform clicks are passed to shareToplatform with their id.
            ShareSheet(
                visible = isActiveSheet,
                isOwn = isOwn,
                isAdmin = isAdmin,
                platforms = viewModel.getSharePlatforms(),
                onPlatformClick = { platformId ->
                    viewModel.shareToplatform(platformId)
                },
                onDelete = {
                    val targetUid = viewModel.getCurrentPost()?.uid
                    // 如果找不到 Uid，虽然不太可能发生，但在删除时务必进行判空
                    if (targetUid != null) {
                        coroutineScope.launch {
                            // Deletion goes through the shared view model, which receives the nav
                            // controller and context along with the post uid.
                            sharedViewModel.deleteRemix(targetUid, navController, context)
                        }
                    }
                    println("Delete")
                },
                onHide = {
                    viewModel.hideShareSheet()
                },
                onReport = {
                    coroutineScope.launch {
                        // Reporting passes this screen's view model to the shared view model.
                        sharedViewModel.report(viewModel)
                    }
                },
            )
        }
    }

}

@Preview
@Composable
fun TagMePreivew() {

}
