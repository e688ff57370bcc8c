/*
 * Draws one post or comment row whose layout depends on postItemType: a header bar, optional text,
 * a media grid, a remix footer, a social bar and a divider. Taps go to onOriginClick when the
 * caller gives one; otherwise the internal handler sends logged-out users to login, opens a
 * profile for type 1, or stores the post in sharedViewModel and runs handleOriginClickAction in a
 * coroutine. Likes pass through handleClickLike. It bumps a counter exposed to descendants through
 * LocalLikeTriggerCount and then launches handleClickLikeAction.
 */
package com.synelor.ducduc.ui.screens.post.item

import android.util.Log
import androidx.compose.foundation.background
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.compositionLocalOf
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavController
import com.synelor.ducduc.network.model.PostModel
import com.synelor.ducduc.ui.BasePostViewModel
import com.synelor.ducduc.ui.CommentingPayload
import com.synelor.ducduc.ui.MutationViewModel
import com.synelor.ducduc.ui.SharedViewModel
import com.synelor.ducduc.ui.fonts.rubikLight
import com.synelor.ducduc.ui.screens.post.IPostModel
import com.synelor.ducduc.ui.screens.recommend.RecommendViewModel
import com.synelor.ducduc.ui.theme.textDefaultColor
import com.synelor.ducduc.utils.ReportPlayUpdate
import com.synelor.ducduc.utils.navigateSafely
import com.synelor.ducduc.utils.reportClickPost
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.launch

/**
 * Defaults to 0 outside a provider, so a composable that reads it with no row around it sees no
 * like taps.
 */
val LocalLikeTriggerCount = compositionLocalOf { 0 }

@Suppress("UNUSED_PARAMETER")
@Composable
fun PostOrCommentItemCell(
    post: IPostModel,
    entryPointPost: PostModel? = null,
    extraPost: IPostModel? = null,
    postItemType: PostItemType = PostItemType.Post,
    socialOperationStyle: SocialOperationStyle = SocialOperationStyle.SpaceBetween,
    index: Int = 0,
    onClickComment: ((IPostModel) -> Unit)? = null,
    onClickShare: ((IPostModel) -> Unit)? = null,
    onLikeResult: ((Boolean, Long) -> Unit)? = null,
    onClickFollowUser: ((IPostModel) -> Unit)? = null,
    modifier: Modifier = Modifier,
    navController: NavController,
    onReachEnd: (() -> Unit)? = null,
    viewModel: BasePostViewModel,
    sharedViewModel: SharedViewModel = hiltViewModel(),
    mutationViewModel: MutationViewModel = hiltViewModel(),
    jiShiPenginItem: Boolean = false,
    onOriginClick: ((IPostModel, Int) -> Unit)? = null,
    onOriginLongClick: ((IPostModel, Int) -> Unit)? = null,
    isOpenSound: Boolean = false,
    isTypeComment: Boolean = false,
    isLocalComment: Boolean = false,
    isRead: Boolean = true,
    showType: PostShowType = PostShowType.RECOMMEND
) {
    val coroutineScope = rememberCoroutineScope()
    val density = LocalDensity.current
    val screenWidth = LocalConfiguration.current.screenWidthDp
    // For a RecommendViewModel this reads the per-post entry from
    // recommendSectionSelectedItemIndexMap, falling back to 0 when the fakeId has no entry. Any
    // other view model always yields 0. The remember is keyed on fakeId, so a different post gets
    // a fresh derived state.
    val selectedIndex by remember(post.fakeId) {
        derivedStateOf {
            if (viewModel is RecommendViewModel)
                viewModel.recommendSectionSelectedItemIndexMap[post.fakeId] ?: 0
            else 0
        }
    }

    // derivedStateOf returns the post captured when the keys last changed. A new post object whose
    // fakeId, counts, follow, collected, liked flags and elements all match keeps the earlier
    // instance. A change such as likeNumber going from 5 to 6 rebuilds it.
    val currentPost by remember(post.fakeId, post.likeNumber, post.userInfo?.follow, post.commentNumber, post.state?.collected, post.state?.liked, post.shareNumber, post.elements) {
        derivedStateOf { post }
    }

    if (currentPost == null) return

    val listState = rememberLazyListState()
    LaunchedEffect(listState, selectedIndex) {
        if (selectedIndex != 0) return@LaunchedEffect
        delay(100)
        listState.scrollToItem(0)
    }

    // Keyed only on currentPost, so the view models, navController, coroutineScope and showType it
    // uses are the ones seen when currentPost last changed.
    val handleOriginClickCallback: (IPostModel, Int?) -> Unit = remember(currentPost) {
        { clickedPost, type ->
            Log.d("GodRemixBottom", "handleOriginClickCallback")
            // A null sharedViewModel.me counts as logged out, and no click action runs in that
            // case.
            if (sharedViewModel.me == null) {
                navController.navigateSafely("PHONE_LOGIN")
            } else {
                Log.d("GodRemixBottom", "type: $type")
                // Type 1 opens the clicked post author's profile. Any other type, including null,
                // falls through to the post-opening branch, which acts only when clickedPost is a
                // PostModel.
                if (type == 1) {
                    navController.navigateSafely("UserInfo?userId=${clickedPost.userInfo?.userId}")
                } else if (clickedPost is PostModel) {
                    // This cast expects currentPost to be a PostModel too and throws
                    // ClassCastException if it is not.
                    val curPost = currentPost as PostModel
                    // This is set synchronously, so sharedViewModel already holds the row's post
                    // when the launched action starts.
                    sharedViewModel.setCurPost(curPost)
                    coroutineScope.launch {
                        handleOriginClickAction(
                            sharedViewModel,
                            clickedPost,
                            navController,
                            curPost
                        )
                    }
                    // The click report is sent right away and does not wait for the launched
                    // coroutine.
                    reportClickPost(showType.value, clickedPost.uid)
                }
            }
        }
    }

    // The counter is a snapshot state held across recompositions. Each like tap increments it, and
    // it is reset per post by the effect below.
    val likeAnimationTrigger = remember { mutableIntStateOf(0) }
    // 当 post 变化时，重置计数
    LaunchedEffect(post.fakeId) {
        // Restarting on fakeId means a recycled row that shows a new post starts again from 0.
        likeAnimationTrigger.intValue = 0
    }

    // This remember is keyed on the values the lambda captures, so it is rebuilt whenever the
    // index, isTypeComment, entryPointPost, view models or callbacks change.
    val handleClickLike: (IPostModel, String) -> Unit = remember(index, isTypeComment, entryPointPost, viewModel, sharedViewModel, mutationViewModel, navController, onLikeResult) {
        { currPost, source ->
            ReportPlayUpdate(currPost, source, index)
            // Logged-out users are redirected before any counter bump, payload or network call, so
            // no like animation plays for them.
            if (sharedViewModel.me == null) {
                navController.navigateSafely("PHONE_LOGIN")
            } else {
                // The entry-point post's uid is passed only for comments. For posts it is null
                // even when entryPointPost is set.
                val entryPointPostId = if (isTypeComment) { entryPointPost?.uid } else null

                likeAnimationTrigger.intValue += 1  // 触发动画
                // The payload records which post was liked and from which source, before the like
                // action is launched.
                sharedViewModel.commentPayload = CommentingPayload(currPost.uid, source)
                coroutineScope.launch {
                    handleClickLikeAction(
                        viewModel,
                        currPost,
                        entryPointPost,
                        onLikeResult,
                        mutationViewModel,
                        isTypeComment,
                        entryPointPostId
                    )
                }
            }
        }
    }

    // 检测滚动到底部
    LaunchedEffect(listState, onReachEnd) {
        snapshotFlow {
            val layoutInfo = listState.layoutInfo
            val totalItems = layoutInfo.totalItemsCount
            val lastVisibleIndex = layoutInfo.visibleItemsInfo.lastOrNull()?.index ?: 0
            val userScrolled = listState.firstVisibleItemScrollOffset > 0f
            // True only when the last visible index is within the final four items, the list is
            // non-empty and the first item is partly scrolled. For example, with 20 items and last
            // index 16, 16 >= 16 holds.
            lastVisibleIndex >= totalItems - 4 && totalItems > 0 && userScrolled
        }
            .distinctUntilChanged()
            .debounce(100L)
            .collect { isAtEnd ->
                if (isAtEnd) {
                    // distinctUntilChanged lets this fire once per false-to-true transition, not
                    // on every scroll frame while near the end.
                    onReachEnd?.invoke()
                }
            }
    }

    // Reading intValue here recomposes this scope on every increment, so descendants see the new
    // count, for example 0 then 1 after the first like.
    CompositionLocalProvider(LocalLikeTriggerCount provides likeAnimationTrigger.intValue) {
        // The long press always reports type 0 and does nothing when no onOriginLongClick is
        // given.
        val onLongClickCallback: () -> Unit = remember(onOriginLongClick, post) { { onOriginLongClick?.invoke(post, 0) } }
        // A caller-supplied onOriginClick replaces the internal handler entirely, including the
        // login check.
        val onClickCallback = remember(onOriginClick, post, handleOriginClickCallback) { { if (onOriginClick != null) { onOriginClick.invoke(post, 0) } else { handleOriginClickCallback(post, 0) } } }
        // indication = null turns off the ripple for whole-row taps. The text and grid below
        // attach the same callbacks so taps on them behave alike.
        Column(
            modifier = modifier
                .fillMaxWidth()
                .combinedClickable(
                    interactionSource = remember { MutableInteractionSource() },
                    indication = null,
                    onLongClick = onLongClickCallback,
                    onClick = onClickCallback
                )
        ) {
            val padding = 12.dp
            // Start inset: PostComment gets 52dp, MessageCommentList gets 30dp and every other
            // type gets 12dp. It is shared by the text, the grid and the comment social bar so
            // they line up.
            var startPadding = if (postItemType == PostItemType.PostComment) 52.dp else 12.dp
            if (postItemType == PostItemType.MessageCommentList) {
                startPadding = 30.dp
            }
            // Profile and message comment lists put the header and a 100dp social bar on one row.
            // Every other type shows the header alone.
            if (postItemType == PostItemType.ProfileCommentList || postItemType == PostItemType.MessageCommentList) {
                Row(
                    modifier = modifier.fillMaxWidth(),
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.SpaceBetween,
                ) {
                    if (postItemType == PostItemType.MessageCommentList) {
                        Box(
                            modifier = Modifier.width(6.dp).padding(top = 17.dp),
                            contentAlignment = Alignment.TopStart
                        ) {
                            // The outer 6dp box is always laid out, so read and unread rows keep
                            // the same header position. Only the red dot depends on isRead.
                            if (isRead == false) {
                                Box(modifier = Modifier.size(6.dp).background(color = Color(0xFFFD3B31), shape = CircleShape))
                            }
                        }
                    }
                    // The header's own type is passed through to the fallback handler, so a type 1
                    // tap on the header opens the profile.
                    UserInfoBar(currentPost, postItemType, sharedViewModel, onClickFollowUser, { a, b -> if (onOriginClick != null) onOriginClick(a, b) else handleOriginClickCallback(a, b) }, onOriginLongClick ,modifier = Modifier.weight(1f))
                    // Local comments get no like, comment or share controls.
                    if (!isLocalComment) {
                        SocialOperationBar(
                            currentPost, postItemType, socialOperationStyle, handleClickLike, onClickComment, onClickShare,
                            modifier = Modifier.width(100.dp)
                        )
                    }
                }
            } else {
                UserInfoBar(currentPost, postItemType, sharedViewModel, onClickFollowUser, { a, b -> if (onOriginClick != null) onOriginClick(a, b) else handleOriginClickCallback(a, b) }, onOriginLongClick, modifier = Modifier)
            }
            // Null and empty text both skip the text block, so no top padding gap is left.
            if (!currentPost.text.isNullOrEmpty()) {
                Text(
                    text = (currentPost.text) ?: "", color = textDefaultColor.copy(alpha = 1f),
                    fontSize = 13.sp,
                    fontFamily = rubikLight,
                    lineHeight = 17.sp,
                    overflow = TextOverflow.Ellipsis,
                    modifier = modifier
                        .fillMaxWidth()
                        .padding(start = startPadding, top = padding, end = padding)
                        .combinedClickable(
                            interactionSource = remember { MutableInteractionSource() },
                            indication = null,
                            onLongClick = onLongClickCallback,
                            onClick = onClickCallback
                        )
                )
            }
            // The grid is shown only when elements is non-null and non-empty.
            if (!currentPost.elements.isNullOrEmpty()) {
                DynamicNineGridScreen(
                    navController = navController,
                    viewModel = viewModel,
                    post = currentPost,
                    entryPointPost = entryPointPost,
                    modifier = modifier.padding(
                        start = startPadding,
                        top = padding,
                        end = padding,
                    ).combinedClickable(
                        interactionSource = remember { MutableInteractionSource() },
                        indication = null,
                        onLongClick = onLongClickCallback,
                        onClick = onClickCallback
                    ),
                    isOpenSound = isOpenSound,
                    isTypeComment = isTypeComment,
                    isLocalComment = isLocalComment,
                    postItemType = postItemType,
                    showType = showType
                )
            }
            // Remix footers appear only for plain posts on the recommend feed.
            if (postItemType == PostItemType.Post && showType == PostShowType.RECOMMEND) {
                run {
                    // godRemix takes priority over sameStyleRemixes. return@run leaves only this
                    // block when its post is null.
                    if (post.godRemix != null) {
                        val remixPost = post.godRemix!!.post ?: return@run
                        GodRemixBottom(post, remixPost, viewModel = viewModel, sharedViewModel = sharedViewModel, navController = navController, originClickCallback = { a, b -> handleOriginClickCallback(a, b) }, postItemType = postItemType, showType = showType)
                    } else if (post.sameStyleRemixes != null) {
                        val remixes = post.sameStyleRemixes!!.remixes ?: return@run
                        // An empty remix list shows no footer rather than an empty one.
                        if (remixes.isEmpty()) { return@run }
                        // Whatever type the footer reports is replaced with 0, so taps there never
                        // open a profile.
                        SameStyleRemixesBottom(post, viewModel = viewModel, sharedViewModel = sharedViewModel, navController = navController, isTypeComment = isTypeComment, originClickCallback = { a, _ -> handleOriginClickCallback(a, 0) })
                    }
                }
            }
            // These are the types whose social bar was not already placed in the header row.
            if (postItemType != PostItemType.ProfileCommentList && postItemType != PostItemType.MessageCommentList) {
                SocialOperationBar(
                    currentPost, postItemType, socialOperationStyle, handleClickLike, onClickComment, onClickShare,
                    modifier = if (postItemType == PostItemType.PostComment)
                        Modifier
                            .width(230.dp)
                            .padding(start = startPadding)
                    else Modifier.fillMaxWidth(),
                    horizontalPadding = if (postItemType == PostItemType.PostComment) { 0.dp } else { padding }
                )
            }
            // Only plain posts get the bottom separator. Comment rows rely on their own spacing.
            if (postItemType == PostItemType.Post) {
                HorizontalDivider(
                    thickness = 0.5.dp,
                    color = textDefaultColor.copy(alpha = 0.1f)
                )
            }
        }
    }
}
