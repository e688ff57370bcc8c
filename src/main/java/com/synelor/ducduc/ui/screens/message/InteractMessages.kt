/*
 * Shows a list of interaction notifications (likes, collects, comment likes, remixes, comments,
 * replies and follows) with pull-to-refresh and load-more on scroll. InteractMessagesScreen reads
 * the message list and the fetching flag from MessageViewModel. It asks the view model for a first
 * page or more pages, and draws each entry through InteractMessage. InteractMessage checks the
 * concrete message subtype to pick an icon, a title, a primary comment and a quoted comment. It
 * then lays out the unread dot, avatar, text block and a right-hand post thumbnail or follow
 * button. Post clicks store the post in SharedViewModel.currentPost before navigating, and
 * formatTimeDifference and formatDate turn epoch millis into the time label.
 */
package com.synelor.ducduc.ui.screens.message

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.pullrefresh.PullRefreshIndicator
import androidx.compose.material.pullrefresh.pullRefresh
import androidx.compose.material.pullrefresh.rememberPullRefreshState
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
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
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.util.TypedValueCompat
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavController
import coil.compose.AsyncImage
import com.synelor.ducduc.network.model.BasicMessageModel
import com.synelor.ducduc.network.model.CollectUpdateMessageModel
import com.synelor.ducduc.network.model.CommentCommentMessageModel
import com.synelor.ducduc.network.model.CommentModel
import com.synelor.ducduc.network.model.CommentUpdateMessageModel
import com.synelor.ducduc.network.model.FollowMessageModel
import com.synelor.ducduc.network.model.LikeCommentMessageModel
import com.synelor.ducduc.network.model.LikeUpdateMessageModel
import com.synelor.ducduc.network.model.PostModel
import com.synelor.ducduc.network.model.RemixUpdateMessageModel
import com.synelor.ducduc.ui.SharedViewModel
import com.synelor.ducduc.ui.components.sheets.getUrlPrefix
import com.synelor.ducduc.ui.fonts.sourceHanBold
import com.synelor.ducduc.ui.fonts.sourceHanMedium
import com.synelor.ducduc.ui.fonts.sourceHanRegular
import com.synelor.ducduc.ui.theme.tabIndicatorDefaultColor
import com.synelor.ducduc.ui.theme.textDefaultColor
import com.synelor.ducduc.utils.navigateSafely
import java.time.Instant
import java.time.LocalDateTime
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

// 互动消息
@OptIn(ExperimentalMaterialApi::class)
@Composable
fun InteractMessagesScreen(type: String, navController: NavController,topPadding: Dp, viewModel: MessageViewModel = hiltViewModel()) {
    // Runs each time the screen enters composition, but loads only while refreshInteractMessage is
    // set. The flag is cleared after loadInteractMessage returns, so later entries keep the list
    // already held by the view model instead of fetching again.
    LaunchedEffect(Unit) {
        if (viewModel.refreshInteractMessage) {
            viewModel.loadInteractMessage(type)
            viewModel.refreshInteractMessage = false
        }
    }

    // Drives the end-of-list detection below, so it must be the same state passed to the
    // LazyColumn.
    val listState = rememberLazyListState()
    // Scope tied to this screen's composition. It is used for refresh and load-more, and is handed
    // to every row so follow requests run here rather than inside a row that may scroll away.
    val scope = rememberCoroutineScope()

    // 监听滚动状态
    LaunchedEffect(listState) {
        // The footer item sits at index interactMessageList.size, one past the last message. If
        // there are 20 messages and the last visible index is 18, the collector returns; at 19 or
        // 20 it calls loadMore. With an empty list the threshold is -1, so the visible footer
        // (index 0) triggers loadMore at once. This collector does not de-duplicate: every
        // emission with the end visible calls loadMore again.
        snapshotFlow { listState.layoutInfo.visibleItemsInfo }
            .collect { visibleItems ->
                if (visibleItems.isEmpty() ||
                    visibleItems.last().index < viewModel.interactMessageList.size - 1
                ) {
                    return@collect
                }
                viewModel.loadMore(scope)
            }
    }

    // 下拉刷新
    val pullRefreshState = rememberPullRefreshState(
        viewModel.interactMessageFetching,
        {
            // A pull reloads the list for the same type. The indicator's refreshing state is bound
            // to interactMessageFetching, so it stays visible until the view model clears that
            // flag.
            scope.launch { viewModel.loadInteractMessage(type) }
        }
    )
    // Any type other than the two listed, including an empty one, gets the follow title.
    val title = when(type) {
        "like_collect" -> {
            "点赞收藏"
        }
        "comment_remix" -> {
            "评论二创"
        }
        else -> {
            "新增关注"
        }
    }

    // The white Spacer paints the area above the content, and the inner Box pushes the header and
    // list down by the same topPadding.
    Box(modifier = Modifier
        .fillMaxSize()
        .background(Color(0xFFFAFAFA))) {
        // 顶部tab
        Spacer(
            modifier = Modifier
                .height(topPadding)
                .fillMaxWidth()
                .background(Color(0xFFFFFFFF))
        )
        // Offsets the header and list below the painted top area.
        Box(modifier = Modifier.padding(top = topPadding)) {
            Column(modifier=Modifier) {
                // Header layout uses SpaceBetween with three children: back icon, title and an
                // empty box.
                Row(
                    modifier = Modifier.height(48.dp).background(Color(0xFFFFFFFF)).padding(horizontal = 16.dp).fillMaxWidth(),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    val painter = painterResource(id = com.synelor.ducduc.R.drawable.back_icon)
                    Image(
                        painter = painter,
                        contentDescription = "返回",
                        modifier = Modifier
                            .size(24.dp)
                            .clip(CircleShape)
                            .clickable {
                                // Pops the back stack rather than navigating to a fixed route.
                                navController.navigateUp()
                            }
                    )
                    Text(text = title, color = textDefaultColor, fontSize = 14.sp, fontFamily = sourceHanBold)
                    // Same 24dp size as the back icon, so SpaceBetween leaves the title centred in
                    // the row.
                    Box(modifier = Modifier.size(24.dp)) {}
                }
                // The list and the indicator share this Box so the indicator can overlay the top
                // of the list.
                Box(modifier = Modifier.fillMaxSize()) {
                    LazyColumn(
                        modifier = Modifier
                            .fillMaxSize()
                            .pullRefresh(pullRefreshState),
                        state = listState
                    ) {
                        // Keys are list positions, not message identities, so state remembered
                        // inside a row without a key (quote bar height) stays with the position
                        // and moves to a different message when items are inserted above or the
                        // list is replaced.
                        itemsIndexed(items = viewModel.interactMessageList, key = { index, item ->
                            index
                        }) { _,item ->
                            InteractMessage(navController, item, scope = scope)
                        }
                        // The footer is always appended after the messages, which the scroll check
                        // above relies on to detect the end of the list.
                        item {  InteractMessageLoadMoreItem(viewModel) }
                    }
                    // Declared after the LazyColumn so it is drawn on top of the list.
                    PullRefreshIndicator(
                        refreshing = viewModel.interactMessageFetching,
                        state = pullRefreshState,
                        modifier = Modifier.align(Alignment.TopCenter),
                        backgroundColor = tabIndicatorDefaultColor.copy(alpha = 0.2f),
                        contentColor = tabIndicatorDefaultColor
                    )
                }
            }
        }
    }
}

/**
 * Turns an epoch-millis timestamp into a relative label using floor division at each step. 59 s
 * gives "59秒前", 3599 s gives "59分钟前", 7200 s gives "2小时前", 3 days and 1 s gives "3天前", and 4 days
 * or more falls back to formatDate.
 */
fun formatTimeDifference(timestamp: Long): String {
    // Long division truncates toward zero. A timestamp up to 999 ms in the future yields 0 here
    // and shows "0秒前"; only one full second or more ahead takes the date branch.
    val diffInSeconds = (System.currentTimeMillis() - timestamp) / 1000
    // 处理负数情况（未来时间）
    if (diffInSeconds < 0) return formatDate(timestamp)
    // Branches are checked in ascending order, so each one only sees differences not caught by the
    // one before.
    return when {
        diffInSeconds < 60 -> "${diffInSeconds}秒前"
        diffInSeconds < 3600 -> "${diffInSeconds / 60}分钟前"
        diffInSeconds < 86400 -> "${diffInSeconds / 3600}小时前"
        // 86400 * 4 = 345600 is an Int product that fits easily, then compared against the Long
        // difference.
        diffInSeconds < 86400 * 4 -> "${diffInSeconds / 86400}天前"
        else -> formatDate(timestamp)
    }
}

/**
 * Renders month-day in the device's default time zone, with no year.
 */
fun formatDate(timestamp: Long): String {
    val dateTime = LocalDateTime.ofInstant(
        Instant.ofEpochMilli(timestamp),
        ZoneId.systemDefault()
    )
    // The pattern is built on each call.
    return dateTime.format(DateTimeFormatter.ofPattern("MM-dd"))
}

@Composable
fun InteractMessages(list: List<BasicMessageModel>) {
}

@Composable
fun InteractMessageScreen() {
}

/**
 * Renders one notification row plus its divider. What appears depends on the concrete message
 * subtype and on whether the message yields a post.
 */
@Composable
fun InteractMessage(navController: NavController, message: BasicMessageModel, mViewModel:  MessageViewModel = hiltViewModel(), viewModel: SharedViewModel = hiltViewModel(), scope: CoroutineScope) {
    // A message with an empty type renders nothing at all, not even the divider.
    if (message.type.isEmpty()) {
        return
    }
    // currentPost is set before navigating so the detail screen can read the full post; the route
    // carries only its uid.
    val navigateToPostDetail: (PostModel) -> Unit = { post ->
        viewModel.currentPost = post
        navController.navigateSafely("POST_DETAIL/${post.uid}")
    }
    // sender may be null. The name then falls back to an empty string, and the avatar click does
    // nothing.
    val sender = message.sender
    // The result drives the right-hand thumbnail and the comment and quote click targets. When it
    // is null, the follow button may show instead, and those clicks do nothing.
    val post = message.getUpdate()

    // Maps a like's likeType to an emoji. An unknown or null likeType falls back to the heart.
    val iconSymbolMap = mapOf(
        "Bomb" to "💣",
        "What" to "❓",
        "Like" to "❤️",
        "Flower" to "🌹"
    )

    // These locals are recomputed on each composition from the message subtype. The if-chain picks
    // at most one branch; a message that matches none keeps an empty icon and title.
    var iconSymbol = ""
    var title = ""
    var comment: CommentModel? = null
    var referComment: CommentModel? = null
    if (message is LikeUpdateMessageModel) {
        iconSymbol = iconSymbolMap[message.content?.likeType] ?: "❤️"
        // The icon is drawn right before the title, so it reads as the verb. A count of 3 for
        // "Flower" shows 🌹 followed by "了你的作品3次".
        title = "了你的作品${ message.content?.count }次"
    } else if (message is CollectUpdateMessageModel) {
        iconSymbol = "⭐️"
        title = "了你的作品"
    } else if (message is LikeCommentMessageModel) {
        iconSymbol = "👍"
        title = "了你的评论"
        referComment = message.content?.comment
    } else if (message is RemixUpdateMessageModel) {
        // Remix and comment branches leave iconSymbol empty, so the row shows only the title text.
        title = "二创了你的作品"
    } else if (message is CommentUpdateMessageModel) {
        title = "评论了你的作品"
        // A comment on a post fills only comment, so no quote block is shown.
        comment = message.content?.comment
    } else if (message is CommentCommentMessageModel) {
        title = "回复了你的评论"
        comment = message.content?.comment
        // A reply fills both: the new comment is shown first, then the quoted comment it answered.
        referComment = message.content?.referComment
    } else {
        if (message is FollowMessageModel) {
            title = "关注了你"
        }
    }
    // The leading space separates the time from the title, since both are adjacent Text items.
    val time = " ${formatTimeDifference(message.timestamp)}"
    Column(modifier = Modifier) {
        // 消息概要
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(start = 10.dp, top = 12.dp, end = 16.dp, bottom = 12.dp),
            verticalAlignment = Alignment.Top,
            horizontalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            // A fixed 6dp slot keeps the avatar at the same x position whether or not the dot
            // shows. The 17dp top padding centres the 6dp dot (17 + 3 = 20dp) on the 40dp avatar.
            Box(modifier = Modifier.width(6.dp).padding(top = 17.dp)) {
                if (!message.read) {
                    Box(
                        modifier = Modifier
                            .size(6.dp)
                            .background(Color(0xFFFD3B31), CircleShape)
                    ) {}
                }
            }
            // 头像
            val fullAvatarUrl = getUrlPrefix() + sender?.avatar + "?imageMogr2/format/webp"
            // The avatar opens the sender's profile, and only when a sender is present.
            AsyncImage(
                model = fullAvatarUrl,
                contentDescription = null,
                modifier = Modifier
                    .size(40.dp)
                    .clip(CircleShape)
                    .clickable {
                        sender?.let { user ->
                            navController.navigateSafely("UserInfo?userId=${user.userId}")
                        }
                    }
            )
            // Takes all width left between the avatar and the right-hand thumbnail or follow area.
            Column(modifier = Modifier.weight(1f)) {
                // 文案
                Column(
                    modifier = Modifier.fillMaxWidth().height(40.dp),
                    verticalArrangement = Arrangement.Center
                ) {
                    // The two rows are 21dp + 19dp = 40dp, matching the avatar height so the name
                    // and title line up beside it.
                    Row(modifier = Modifier.height(21.dp), verticalAlignment = Alignment.Top) {
                        Text(text = sender?.userName?:"", color = textDefaultColor, fontSize = 14.sp, fontWeight = FontWeight.Bold, fontFamily = sourceHanMedium)
                    }
                    Row(modifier = Modifier.height(19.dp), verticalAlignment = Alignment.CenterVertically) {
                        if (iconSymbol.isNotEmpty()) {
                            Text(text = iconSymbol,  color = textDefaultColor, fontSize = 14.sp, fontFamily = sourceHanMedium)
                        }
                        Text(text = title,  color = textDefaultColor.copy(alpha = 0.6f), fontSize = 12.sp, fontFamily = sourceHanRegular)
                        Text(text = time,  color = textDefaultColor.copy(alpha = 0.6f), fontSize = 12.sp, fontFamily = sourceHanMedium)
                    }
                }
                if (comment != null) {
                    // 评论图片
                    val image = comment.content.image
                    val imageMetadata = comment.content.imageMetadata
                    // The comment image is shown only when both an image path and its metadata
                    // exist. Its height comes from imageMetadata.getHeight for the fixed 96dp
                    // width.
                    if (imageMetadata != null && !image.isNullOrEmpty()) {
                        Spacer(modifier = Modifier.height(12.dp))
                        AsyncImage(
                            model = getUrlPrefix() + image + "?imageMogr2/format/webp",
                            contentDescription = null,
                            modifier = Modifier
                                .clickable {
                                    post?.let { navigateToPostDetail(it) }
                                }
                                .width(96.dp)
                                .height(imageMetadata.getHeight(96.dp))
                                .clip(RoundedCornerShape(8.dp))
                        )
                    }
                    // 评论内容
                    val text = comment.content.text
                    // Null and empty text are both skipped, so a comment with only an image shows
                    // no blank spacer.
                    if (!text.isNullOrEmpty()) {
                        Spacer(modifier = Modifier.height(12.dp))
                        Text(
                            text = text,
                            color = textDefaultColor,
                            fontSize = 14.sp,
                            fontFamily = sourceHanMedium,
                            modifier = Modifier.clickable { post?.let { navigateToPostDetail(it) } }
                        )
                    }
                }
                // Display metrics are needed to turn the quote column's measured pixel height back
                // into dp for the bar.
                val displayMetrics = LocalContext.current.resources.displayMetrics
                if (referComment != null) {
                    // 引用内容的高度（像素），用于左侧竖条
                    var referHeight by remember { mutableStateOf(0f) }
                    // The left bar follows the quote column: onSizeChanged stores the column's
                    // pixel height, and pxToDp converts it back. For a 200 px column at density 2,
                    // the bar is 100dp. The background is applied after the 13.5dp and 1.5dp
                    // padding, so 85dp is visible, starting just below the column's 12dp top
                    // spacer. On the first frame the height is still 0, so the bar appears only
                    // after measurement triggers a recomposition.
                    Row {
                        Box(
                            modifier = Modifier
                                .width(4.dp)
                                .height(TypedValueCompat.pxToDp(referHeight, displayMetrics).dp)
                                .padding(top = 13.5.dp, bottom = 1.5.dp)
                                .clip(RoundedCornerShape(2.dp))
                                .background(textDefaultColor.copy(alpha = 0.1f), RoundedCornerShape(2.dp))
                        ) {}
                        Spacer(modifier = Modifier.width(6.dp))
                        // The whole quote block, image and text, is one click target for the post.
                        Column(
                            modifier = Modifier
                                .clickable { post?.let { navigateToPostDetail(it) } }
                                .onSizeChanged { referHeight = it.height.toFloat() }
                        ) {
                            // 被评论的图片
                            val image = referComment.content.image
                            val imageMetadata = referComment.content.imageMetadata
                            // Same rule as the comment image: both path and metadata are required.
                            if (imageMetadata != null && !image.isNullOrEmpty()) {
                                Spacer(modifier = Modifier.height(12.dp))
                                AsyncImage(
                                    model = getUrlPrefix() + image + "?imageMogr2/format/webp",
                                    contentDescription = null,
                                    modifier = Modifier
                                        .width(96.dp)
                                        .height(imageMetadata.getHeight(96.dp))
                                        .clip(RoundedCornerShape(8.dp))
                                )
                            }
                            // 被评论的内容
                            val text = referComment.content.text ?: ""
                            // The quoted text is dimmed to 0.6 alpha to set it apart from the
                            // replying comment above.
                            if (text.isNotEmpty()) {
                                Spacer(modifier = Modifier.height(12.dp))
                                Text(
                                    text = text,
                                    color = textDefaultColor.copy(alpha = 0.6f),
                                    fontSize = 14.sp,
                                    fontFamily = sourceHanMedium
                                )
                            }
                        }
                    }
                }
                // 二创作品
                if (message is RemixUpdateMessageModel && message.content?.remixUpdate != null) {
                    // The remix cover has a width but no explicit height. Its click opens the
                    // remix post itself rather than the post returned by getUpdate.
                    Spacer(modifier = Modifier.height(12.dp))
                    AsyncImage(
                        model = getUrlPrefix() + message.content.remixUpdate.cover + "?imageMogr2/format/webp",
                        contentDescription = null,
                        modifier = Modifier
                            .width(96.dp)
                            .clickable { navigateToPostDetail(message.content.remixUpdate) }
                            .clip(RoundedCornerShape(8.dp))
                    )
                    // Checked first so an empty remix text adds no spacer; the same value is read
                    // again for display.
                    val remixText = message.content.remixUpdate.content?.text ?: ""
                    if (remixText.isNotEmpty()) {
                        Spacer(modifier = Modifier.height(12.dp))
                        Text(
                            text = message.content.remixUpdate.content?.text ?: "",
                            color = textDefaultColor,
                            fontSize = 14.sp,
                            fontFamily = sourceHanMedium
                        )
                    }
                }
            }
            // Right column: a post thumbnail when there is a post, a follow control for follow
            // messages, otherwise nothing.
            if (post != null) {
                // 图片
                val cover = post.cover
                if (cover != null) {
                    // ContentScale.Fit keeps the whole cover visible inside the 40dp square.
                    AsyncImage(
                        model = getUrlPrefix() + cover + "?imageMogr2/thumbnail/!50p&imageMogr2/format/webp",
                        contentDescription = null,
                        modifier = Modifier
                            .size(40.dp)
                            .heightIn(max = 80.dp)
                            .clip(RoundedCornerShape(8.dp))
                            .clickable { navigateToPostDetail(post) },
                        contentScale = ContentScale.Fit
                    )
                } else {
                    // Empty 40dp box so a post without a cover leaves the text column the same
                    // width.
                    Box(modifier = Modifier.size(40.dp))
                }
            } else if (message is FollowMessageModel){
                val content = message.content
                Row(
                    modifier = Modifier.width(80.dp).height(40.dp),
                    horizontalArrangement = Arrangement.End,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // Seeded from the model and keyed by the message, so a row that shows a
                    // different message starts again from that message's own follow state.
                    val iamFollowed = remember(message) { mutableStateOf(content.iamFollowed) }
                    // Three states. Mutual follow shows only when keepFollowing and iamFollowed
                    // are both true; iamFollowed alone shows "已关注"; otherwise the green follow
                    // button shows. keepFollowing by itself never shows the mutual label.
                    if (content.keepFollowing && iamFollowed.value) {
                        Row(modifier = Modifier
                            .width(65.dp)
                            .height(24.dp)
                            .border(
                                width = 0.5.dp,  // 边框宽度
                                color = textDefaultColor.copy(alpha = 0.4f),  // 边框颜色
                                shape = RoundedCornerShape(18.dp)  // 圆角
                            ),
                            horizontalArrangement = Arrangement.Center,
                            verticalAlignment = Alignment.CenterVertically) {
                            Text(text = "互相关注", color = textDefaultColor.copy(alpha = 0.9f), fontSize = 12.sp, fontFamily = sourceHanRegular)
                        }
                    } else if (iamFollowed.value) {
                        Row(modifier = Modifier
                            .width(49.dp)
                            .height(24.dp)
                            .border(
                                width = 0.5.dp,  // 边框宽度
                                color = textDefaultColor.copy(alpha = 0.4f),  // 边框颜色
                                shape = RoundedCornerShape(18.dp)  // 圆角
                            ),
                            horizontalArrangement = Arrangement.Center,
                            verticalAlignment = Alignment.CenterVertically) {
                            Text(text = "已关注", color = textDefaultColor.copy(alpha = 0.9f), fontSize = 12.sp, fontFamily = sourceHanRegular)
                        }
                    } else {
                        // Only the unfollowed state is clickable; the two followed labels have no
                        // click handler.
                        Row(modifier = Modifier
                            .width(57.dp)
                            .height(24.dp)
                            .background(Color(0xFF56D36D), shape = RoundedCornerShape(18.dp))
                            .clickable {
                                // The model field is written too, so if this row is recomposed for
                                // the same message the remembered state is re-seeded as followed.
                                message.content.iamFollowed = true
                                // Local state flips right away, so the label changes before the
                                // request runs.
                                iamFollowed.value = true
                                // Runs on the screen's scope passed in, so the request is not tied
                                // to this row staying composed.
                                scope.launch { mViewModel.follow(message) }
                            },
                            horizontalArrangement = Arrangement.Center,
                            verticalAlignment = Alignment.CenterVertically) {
                            Text(text = "+ 关注", color = Color.White, fontSize = 12.sp, fontFamily = sourceHanRegular)
                        }
                        Spacer(modifier = Modifier.height(8.dp))
                    }
                }
            }
        }
        // Indented from the start so the divider begins near the text column rather than under the
        // avatar.
        HorizontalDivider(modifier = Modifier.padding(start = 62.dp, end = 12.dp).height(0.1.dp), color = textDefaultColor.copy(alpha = 0.05f))
    }
}

/**
 * Footer text only, with no progress indicator. hasMore chooses between the loading and all-loaded
 * messages.
 */
@Composable
fun LoadMoreMessage(hasMore: Boolean) {
    // A fixed 30dp height plus 10dp top padding keeps the footer the same size whichever text it
    // shows.
    Row(modifier = Modifier.fillMaxWidth().padding(top = 10.dp).height(30.dp), horizontalArrangement = Arrangement.Center, verticalAlignment = Alignment.CenterVertically) {
        Text(text = if (hasMore) "正在加载更多消息" else "消息已全部加载完成", color = textDefaultColor.copy(alpha = 0.4f), fontSize = 12.sp, fontFamily = sourceHanRegular,  lineHeight = 20.sp)
    }
}
