/*
 * Renders the strip of a post's related posts on the detail screen: a fixed-ratio card with a
 * background picture, a title picture and an optional count badge. Inside the card, one tile is
 * pinned on the left and the rest of the related posts sit in a scrolling row. ForkBox owns the
 * local ForkBoxState and the LazyListState, keeps the selection in step with the view model's
 * current post, scrolls to it and reports fold changes. MainForkBoxContent splits
 * viewModel.relatedPosts by whether familyId is null, and its gesture modifiers flip
 * isForkBoxCollapsed in the view model. ForkBoxItem and CenteredTextCanvas draw each tile as a
 * cover image or as text shrunk to fit.
 */
package com.synelor.ducduc.ui.screens.post

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.gestures.detectHorizontalDragGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.nestedscroll.NestedScrollConnection
import androidx.compose.ui.input.nestedscroll.NestedScrollSource
import androidx.compose.ui.input.nestedscroll.nestedScroll
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.drawText
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.rememberTextMeasurer
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.synelor.ducduc.R
import com.synelor.ducduc.network.model.PostModel
import com.synelor.ducduc.network.model.ratio
import com.synelor.ducduc.ui.components.atoms.DucDucImage
import com.synelor.ducduc.ui.LocalIsOversea
import com.synelor.ducduc.ui.modifiers.animatedSelectionScale
import com.synelor.ducduc.ui.modifiers.applyFadeOutEffect
import com.synelor.ducduc.ui.modifiers.noEffectClickable
import com.synelor.ducduc.ui.screens.post.detail.PostDetailViewModel
import com.synelor.ducduc.ui.theme.radiusAllShape
import com.synelor.ducduc.urlPrefix
import com.synelor.ducduc.utils.ReportFoldRemixMenu
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.launch
import kotlin.math.max
import kotlin.math.min

/**
 * onPostClick fires only while the box is expanded, because a tap on a collapsed box just expands
 * it. onLoadMore is shared by the scroll-position effect and the count badge. onHeightChanged
 * receives the pixel width measured for the pinned left tile.
 */
@Composable
fun ForkBox(
    modifier: Modifier = Modifier, viewModel: PostDetailViewModel,
    onPostClick: ((PostModel) -> Unit)? = null,
    onLoadMore: (() -> Unit)? = null,
    onHeightChanged: ((Float) -> Unit)? = null,
) {
    val isOversea = LocalIsOversea.current
    // selectedPostId starts from the current post and is rewritten by the effect below. isAtStart
    // is written by the scroll observer. Both live in one immutable object that is replaced with
    // copy.
    var forkBoxState by remember { mutableStateOf(ForkBoxState(selectedPostId = viewModel.currentPost?.uid)) }
    
    // 记录主帖的宽度
    var forkBoxWidth by remember { mutableFloatStateOf(0f) }

    val listState = rememberLazyListState()
    val coroutineScope = rememberCoroutineScope()
    val currentPost = viewModel.currentPost
    // The effect is keyed on the uid, so it reruns only when a post with a different uid becomes
    // current, not when the same post is re-emitted.
    LaunchedEffect(currentPost?.uid) {
        viewModel.currentPost?.also { post ->
            forkBoxState = forkBoxState.copy(selectedPostId = post.uid)
            // Only entries with a familyId are candidates. If the current post has no familyId, it
            // is pinned outside the row and no scroll is started.
            val relatedList = viewModel.relatedPosts.filter { it.familyId != null }
            val idx = relatedList.indexOfFirst { it.uid == post.uid }
            if (post.familyId != null && idx >= 0) {
                // 滚动到目标项
                coroutineScope.launch {
                    // The scroll runs in the composition's scope rather than the effect's, so a
                    // restart of this effect does not cancel it; it is cancelled only when ForkBox
                    // leaves composition.
                    scrollToRelatedPost(idx, listState, relatedList)
                }
            }
        }
    }
    // 监听用户滚动更新state
    LaunchedEffect(listState) {
        // The flow emits only when the index or the offset changes. isAtStart is true exactly at
        // (0, 0); for example, (0, 15) after a small swipe gives false. Both collapse gestures
        // read this flag.
        snapshotFlow {
            Pair(
                listState.firstVisibleItemIndex,
                listState.firstVisibleItemScrollOffset
            )
        }
            .distinctUntilChanged()
            .collect { (index, offset) ->
                forkBoxState = forkBoxState.copy(isAtStart = index == 0 && offset == 0)
            }
    }

    // 折叠状态变化时上报
    var lastFoldState by remember { mutableStateOf(viewModel.isForkBoxCollapsed) }
    // lastFoldState starts at the current value, so the first run returns without reporting, and
    // only later toggles are reported.
    LaunchedEffect(viewModel.isForkBoxCollapsed) {
        if (lastFoldState == viewModel.isForkBoxCollapsed) return@LaunchedEffect
        lastFoldState = viewModel.isForkBoxCollapsed
        viewModel.currentPost?.let { post ->
            val state = viewModel.getPageState(post.uid)
            // This is the position of the current post in the full related list, or -1 if it is
            // absent.
            val totalPosts = viewModel.relatedPosts.indexOfFirst { it.uid == post.uid }
            // The duration is in fractional seconds since viewStartTimestamp; for example, 2500 ms
            // gives 2.5.
            val duration = (System.currentTimeMillis() - viewModel.viewStartTimestamp) / 1000f
            ReportFoldRemixMenu(
                post = post,
                commentNum = state.commentNum,
                totalPosts = totalPosts,
                collapsed = viewModel.isForkBoxCollapsed,
                duration = duration
            )
        }
    }

    // The height follows the width at 369:116. If the parent spans a 393 dp screen, the 12 dp side
    // padding leaves 369 dp, which gives a 116 dp tall box. While collapsed, a tap anywhere
    // expands it.
    Box(
        modifier = modifier
            .padding(horizontal = 12.dp, vertical = 0.dp)  // 左右各12dp，上下无padding
            .fillMaxWidth()  // 宽度占满
            .aspectRatio(369f / 116f)  // 设置宽高比
            .noEffectClickable(enable = viewModel.isForkBoxCollapsed) {
                viewModel.isForkBoxCollapsed = false
            },
        contentAlignment = Alignment.TopStart
    ) {
        // The background is drawn first, so every later child stacks on top of it.
        Image(
            painter = painterResource(R.drawable.whoisrua_bg),
            contentDescription = null,
            modifier = Modifier.fillMaxSize(),  // 完全填充容器
            contentScale = ContentScale.Fit  // 保持比例适应容器
        )

        MainForkBoxContent(
            state = forkBoxState,
            listState = listState,
            model = viewModel,
            onPostClick = { post ->
                if (viewModel.isForkBoxCollapsed) {
                    viewModel.isForkBoxCollapsed = false
                } else {
                    // The changing-post flag is set before onPostClick runs, so it is already true
                    // when the caller handles the switch.
                    viewModel.setChangingPost(true)
                    onPostClick?.invoke(post)
                }
            },
            onCollapseChanged = {
                viewModel.isForkBoxCollapsed = it
            },
            onLoadMore = onLoadMore,
            onHeightChanged = { width -> 
                forkBoxWidth = width
                onHeightChanged?.invoke(width)
            }
        )
        
        // 展示更多按钮，用于触发追加加载
        if (viewModel.totalPostsNum > 0) {
            // The badge shows only for a positive count. It sits centred vertically, 8 dp further
            // left than the right edge, and tapping it requests more posts directly.
            TotalPostsLabel(
                viewModel.totalPostsNum,
                modifier = Modifier
                    .offset(x = (-8).dp, y = 0.dp)  // 向左移动8dp
                    .align(Alignment.CenterEnd)
                    .noEffectClickable {
                        // 点击触发加载更多
                        onLoadMore?.invoke()
                    }
            )
        }

        // 标题图片
        Image(
            painter = painterResource(R.drawable.whoisrua_title),
            contentDescription = null,
            modifier = Modifier
                .align(Alignment.TopStart)
                .offset(x = (-8).dp, y = (-19).dp * (LocalConfiguration.current.screenWidthDp - 24) / 369)  // 向左移动8dp
                .size(width = 120.dp, height = 56.dp),  // 设置固定大小
            contentScale = ContentScale.FillBounds  // 填充边界，可能会导致图片拉伸
        )
        // With no related posts at all, a placeholder picture chosen by LocalIsOversea is shown at
        // the bottom centre over the empty strip.
        if (viewModel.relatedPosts.isEmpty()) {
            Image(
                painter = painterResource(if (isOversea) R.drawable.empty_tip_forkbox_en else R.drawable.empty_tip),
                contentDescription = null,
                modifier = Modifier
                    .size(width = 120.dp, height = 120.dp)
                    .align(Alignment.BottomCenter),
                contentScale = ContentScale.FillBounds
            )

        }
    }
}

/**
 * Draws a full-width, 90 dp tall green block clipped to 24 dp rounded corners.
 */
@Composable
private fun ForkBoxSubstrate(
    modifier: Modifier = Modifier,
) {
    val shape = RoundedCornerShape(24.dp)
    Box(
        modifier = modifier
            .fillMaxWidth()
            .height(90.dp)
            .clip(shape)
            .background(Color(0xFF2FD98F))
    )
}

/**
 * The pinned tile is the first entry without a familyId. If there is none, the first entry with a
 * familyId takes its place and is dropped from the row, so it is not shown twice.
 */
@Composable
private fun MainForkBoxContent(
    state: ForkBoxState,
    listState: LazyListState,
    model: PostDetailViewModel,
    onPostClick: (PostModel) -> Unit,
    onCollapseChanged: (Boolean) -> Unit,
    onLoadMore: (() -> Unit)? = null,
    onHeightChanged: ((Float) -> Unit)? = null
) {
    var isScrolledToEnd by remember {
        mutableStateOf(false)
    }
    // isScrolledToEnd is true only when the last visible index equals relatedPosts.size - 2. For
    // example, with 6 related posts it turns true when item 4 is the last one laid out, and the
    // fade effect then gets visible = false.
    LaunchedEffect(listState) {
        snapshotFlow {
            listState.layoutInfo.visibleItemsInfo.lastOrNull()?.index == model.relatedPosts.size - 2
        }.distinctUntilChanged().collect { isScrolledToEnd = it }
    }
    // Drags anywhere on this box go through applyDragGesture, while scrolls inside the LazyRow
    // also reach applyLazyRowCollapseGesture through nested scroll. The top padding scales 30 dp
    // by (screen width − 24) / 369, which gives exactly 30 dp on a 393 dp screen.
    Box(
        modifier = Modifier
            .applyDragGesture(
                isAtStart = state.isAtStart,
                isCollapsed = model.isForkBoxCollapsed,
                onCollapseTrigger = onCollapseChanged
            )
            .padding(top = 30.dp * (LocalConfiguration.current.screenWidthDp - 24) / 369)
            .fillMaxWidth()
            .padding(horizontal = 8.dp),
        contentAlignment = Alignment.TopStart
    ) {

        val scrollModifier = Modifier
            .fillMaxWidth()
            .align(Alignment.Center)
            .applyFadeOutEffect(
                visible = !isScrolledToEnd
            )
        Row(
            modifier = scrollModifier,
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Only the first entry with a null familyId is used. Any later entries with a null
            // familyId are filtered out of the row as well, so they appear nowhere.
            val post = model.relatedPosts.firstOrNull { it.familyId == null }
            val relatedPosts = model.relatedPosts.filter { it.familyId != null }
            
            // 回调主帖的宽度
            if (post != null) {
                // After every layout, the tile's width in pixels is sent to onHeightChanged.
                Box(
                    modifier = Modifier.onGloballyPositioned { coordinates ->
                        onHeightChanged?.invoke(coordinates.size.width.toFloat())
                    },
                    contentAlignment = Alignment.TopStart
                ) {
                    ForkBoxItem(
                        onClick = { onPostClick.invoke(post) },
                        selectedPostId = state.selectedPostId,
                        item = post
                    )
                }
            }
            if (post == null && relatedPosts.isNotEmpty()) {
                Box(
                    modifier = Modifier.onGloballyPositioned { coordinates ->
                        onHeightChanged?.invoke(coordinates.size.width.toFloat())
                    },
                    contentAlignment = Alignment.TopStart
                ) {
                    ForkBoxItem(
                        onClick = { onPostClick.invoke(relatedPosts[0]) },
                        selectedPostId = state.selectedPostId,
                        item = relatedPosts[0]
                    )
                }
            }
            // The effect is keyed on listState, so the collector starts once and keeps observing
            // for as long as this Row stays composed.
            LaunchedEffect(listState) {
                applyLoadMoreEffect(listState, model, onLoadMore)
            }
            LazyRow(
                modifier = Modifier
                    .weight(1f)
                    .applyLazyRowCollapseGesture(
                        isAtStart = state.isAtStart,
                        isCollapsed = model.isForkBoxCollapsed,
                        onCollapse = { onCollapseChanged(true) }
                    ),
                state = listState,
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // takeLast(size - 1) drops the entry already shown as the pinned tile; for
                // example, [A, B, C] becomes [B, C].
                val finalRelated = if (post == null && relatedPosts.isNotEmpty()) {
                    relatedPosts.takeLast(relatedPosts.size - 1)
                } else {
                    relatedPosts
                }
                items(finalRelated.size) {
                    ForkBoxItem(
                        onClick = { onPostClick.invoke(finalRelated[it])},
                        selectedPostId = state.selectedPostId,
                        item = finalRelated[it]
                    )
                }
            }
        }
    }
}

/**
 * The function suspends for the lifetime of the calling effect and rechecks whenever the last
 * visible index, the related-post count or the loading flag changes. It requests more only when
 * not loading, hasMorePosts is set, the last visible index is within 4 of relatedPosts.size, and
 * the first item is partly scrolled away. For example, with 20 posts, index 16 qualifies (16 >=
 * 16) but 15 does not. The scroll offset is read at collect time and is not part of the key, so a
 * change in offset alone does not trigger a check.
 */
private suspend fun applyLoadMoreEffect(
    state: LazyListState, viewModel: PostDetailViewModel, onLoadMore: (() -> Unit)?
) {
    snapshotFlow {
        val last = state.layoutInfo.visibleItemsInfo.lastOrNull()?.index
        val total = viewModel.relatedPosts.size
        Triple(last, total, viewModel.isLoadingMoreRelatedPosts)
    }.distinctUntilChanged().collect { (last, total, loading) ->
        if (!loading && last != null && viewModel.hasMorePosts && last >= total - 4 && state.firstVisibleItemScrollOffset > 0) {
            onLoadMore?.invoke()
        }
    }
}

/**
 * Shows the count as bold 12 sp text prefixed with "+", on a 30 dp tall light background in
 * radiusAllShape, padded 8 dp horizontally and 4 dp vertically.
 */
@Composable
private fun TotalPostsLabel(count: Int, modifier: Modifier = Modifier) {
    val shape = radiusAllShape
    Box(
        modifier = modifier
            .height(30.dp)
            .background(Color(0xFFF9FFFB), shape)
            .padding(horizontal = 8.dp, vertical = 4.dp),
        contentAlignment = Alignment.TopStart
    ) {
        Text(
            text = "+$count",
            modifier = Modifier.align(Alignment.Center),
            color = Color(0xFF177338),
            fontSize = 12.sp,
            fontWeight = FontWeight.Bold
        )
    }
}

/**
 * pointerInput is keyed on both flags, so the detector restarts with fresh values whenever
 * isAtStart or isCollapsed changes; without the keys, its lambda would keep the first captured
 * values.
 */
private fun Modifier.applyDragGesture(
    isAtStart: Boolean, isCollapsed: Boolean,
    onCollapseTrigger: (Boolean) -> Unit
) = pointerInput(isAtStart, isCollapsed) {
    // A rightward drag collapses only while the row is at its start and the box is expanded;
    // a leftward drag expands. The last event of a drag decides the result.
    detectHorizontalDragGestures { _, dragAmount ->
        if (dragAmount > 0) {
            if (isAtStart && !isCollapsed) onCollapseTrigger(true)
        } else {
            // Any non-positive delta, including zero, requests expansion, even when the box is
            // already expanded.
            onCollapseTrigger(false)
        }
    }
}

/**
 * The check runs in onPreScroll, before the row consumes the delta. It always returns Offset.Zero,
 * so the row still scrolls normally. A rightward delta while the row is at its start and the box
 * is expanded collapses the box.
 */
private fun Modifier.applyLazyRowCollapseGesture(
    isAtStart: Boolean, isCollapsed: Boolean, onCollapse: () -> Unit
) = nestedScroll(object : NestedScrollConnection {
    override fun onPreScroll(available: Offset, source: NestedScrollSource): Offset {

        if (isAtStart && available.x > 0 && !isCollapsed) {
            onCollapse()
        }
        return Offset.Zero
    }
})

/**
 * The selected tile is the one whose uid equals selectedPostId. It gets a 2 dp vertical-gradient
 * border and the selection scale animation, while other tiles get a zero-width transparent border.
 */
@Composable
fun ForkBoxItem(
    onClick: () -> Unit, selectedPostId: String?, item: PostModel
) {
    val isSelected = item.uid == selectedPostId
    val borderWidth = if (isSelected) 2.dp else 0.dp
    val brush = if (isSelected) {
        Brush.verticalGradient(
            listOf(
                Color(0xFFE9B635), Color(0xFFEDBF47)
            )
        )
    } else {
        Brush.verticalGradient(
            listOf(
                Color.Transparent,
                Color.Transparent,
            )
        )
    }


    // Each tile is 72 dp tall and at most 72 dp wide, with 2 dp of horizontal spacing from its
    // neighbours.
    val itemModifier = Modifier
        .padding(horizontal = 2.dp, vertical = 0.dp)
        .noEffectClickable {
            onClick()
        }
        .height(72.dp)
        .widthIn(max = 72.dp)
        .animatedSelectionScale(
            isSelected = isSelected
        )
    Box(
        modifier = itemModifier
            .clip(RoundedCornerShape(12.dp))
            .border(borderWidth, brush, shape = RoundedCornerShape(12.dp)),
        contentAlignment = Alignment.TopStart
    ) {
        // Without a cover, the title and the text are joined by a newline when both exist.
        // Otherwise whichever one is non-null is used, and an empty string is used when both are
        // null.
        if (item.cover == null) {
            val text = if (item.title != null && item.text != null) {
                "${item.title}\n${item.text}"
            } else {
                item.title ?: item.text ?: ""
            }
            CenteredTextCanvas(
                text = text,
                modifier = Modifier.fillMaxSize(),
                fontSize = 12.sp
            )
        } else {
            // The cover path is appended to urlPrefix. The image fills the tile height and takes
            // its width from item.ratio, capped at 72 dp; for example, a ratio of 0.75 gives 54
            // dp.
            val imageUrl = urlPrefix + item.cover
            DucDucImage(
                path = imageUrl,
                contentDescription = null,
                modifier = Modifier
                    .fillMaxHeight()
                    .aspectRatio(ratio = item.ratio),
                contentScale = ContentScale.Fit
            )
        }
        // The corner badge marks the entry without a familyId, the same kind of entry that is
        // pinned on the left.
        if (item.familyId == null) {
            Image(
                painter = painterResource(R.drawable.label_previous),
                contentDescription = null,
                modifier = Modifier
                    .padding(4.dp)
                    .align(Alignment.BottomEnd)
                    .size(29.dp, 16.dp),  // 设置固定大小
                contentScale = ContentScale.Fit  // 保持比例适应
            )
        }
    }
}

/**
 * Draws the text directly in drawWithContent on a white 72 dp square, centred and shrunk to fit
 * 80% of the width.
 */
@Composable
fun CenteredTextCanvas(
    text: String,
    modifier: Modifier = Modifier,
    fontSize: TextUnit = 16.sp,
    color: Color = Color.Black,
) {
    val measurer = rememberTextMeasurer()
    Box(
        modifier = modifier
            .background(Color.White)
            .size(72.dp)
            .drawWithContent {
                val canvasWidth = size.width
                val canvasHeight = size.height
                
                // 文本超过 80% 宽度时缩小字号
                var finalFontSize = fontSize
                // The first measurement has no width limit, so its width is the widest line, with
                // lines broken only at explicit newlines.
                val initialMeasure = measurer.measure(
                    text = AnnotatedString(text),
                    style = TextStyle(
                        color = color,
                        fontSize = fontSize,
                        textAlign = TextAlign.Center
                    )
                )

                // The scale is 80% of the canvas width over the measured width, capped at 1. For
                // example, a 144 px canvas and 230 px of text give 115.2 / 230 ≈ 0.5, so 12 sp
                // becomes about 6 sp. max(..., 1) keeps empty text from dividing by zero.
                val widthScaleFactor = (canvasWidth * 0.8f) / max(initialMeasure.size.width, 1)
                finalFontSize = fontSize * min(widthScaleFactor, 1f)

                // 使用调整后的字体大小重新测量文本
                val measuredText = measurer.measure(
                    text = AnnotatedString(text),
                    style = TextStyle(
                        color = color,
                        fontSize = finalFontSize,
                        textAlign = TextAlign.Center
                    ),
                    softWrap = true,
                    constraints = Constraints(
                        maxWidth = (canvasWidth * 0.8f).toInt()
                    )
                )

                // Halving the leftover space on each axis centres the laid-out block in the
                // canvas.
                val offset = Offset(
                    (canvasWidth - measuredText.size.width) / 2,
                    (canvasHeight - measuredText.size.height) / 2
                )

                drawText(
                    textLayoutResult = measuredText,
                    topLeft = offset
                )
            }
    )
}
