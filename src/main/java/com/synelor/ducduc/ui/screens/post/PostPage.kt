/*
 * Renders one post as a single scrollable list: post header, spacer, comment count, newly added
 * comments, loaded root comments, a load-more row and a footer. Scroll position and comment state
 * come from the view model, looked up by post uid, and the list state is handed to the caller
 * through onRegisterScrollState. Reply, delete and like actions are routed to the view model.
 * Paging is driven by a snapshot flow over the loading flags and the last visible index, which
 * feeds postPageCollector.
 */
package com.synelor.ducduc.ui.screens.post

import android.util.Log
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clipToBounds
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavController
import com.synelor.ducduc.R
import com.synelor.ducduc.network.model.CommentModel
import com.synelor.ducduc.network.model.PostModel
import com.synelor.ducduc.ui.SharedViewModel
import com.synelor.ducduc.ui.screens.post.detail.PostDetailViewModel
import com.synelor.ducduc.utils.navigateSafely
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.launch

private const val TAG = "PostPage"


/**
 * 单个帖子项
 */
@Composable
fun PostPage(
    post: PostModel,
    viewModel: PostDetailViewModel,
    sharedViewModel: SharedViewModel,
    navController: NavController,
    modifier: Modifier = Modifier,
    onRegisterScrollState: ((String, LazyListState) -> Unit)? = null,
    onNavigateTo: (String) -> Unit
) {
    val coroutineScope = rememberCoroutineScope()

    // 从ViewModel读取滚动位置状态
    val scrollPosition = viewModel.getPostContentScrollPosition(post.uid)
    // The saved index and offset apply only when the state is first created; a saved position that
    // changes later does not move an already-remembered list.
    val listState = rememberLazyListState(
        initialFirstVisibleItemIndex = scrollPosition.firstVisibleItemIndex,
        initialFirstVisibleItemScrollOffset = scrollPosition.firstVisibleItemScrollOffset
    )

    // 注册滚动状态
    LaunchedEffect(post.uid, listState) {
        // Keyed on uid and listState, so the state is registered again whenever either changes; a
        // null callback skips registration.
        onRegisterScrollState?.invoke(post.uid, listState)
    }

    // 获取当前帖子的状态（从ViewModel统一管理）
    val pageState = viewModel.getPageState(post.uid)
    // These are copies taken during composition for building items, while the paging collector
    // reads pageState itself.
    val rootComments = pageState.rootComments
    val newAddedComments = pageState.newAddedComments
    val isLoadingMoreRootComments = pageState.isLoadingMoreRootComments
    val hasMoreRootComments = pageState.hasMoreRootComments
    val commentNum = pageState.commentNum

    // 回复点击回调
    val onClickReply: (CommentModel) -> Unit = { comment ->
        if (sharedViewModel.me == null) {
            // Replying needs a signed-in user; without one, the login route is opened and no reply
            // target is set.
            navController.navigateSafely("PHONE_LOGIN")
        } else {
            // 设置要回复的评论
            viewModel.setReplyToComment(comment)
        }
    }

    // 删除点击回调
    val onClickDelete: (CommentModel, Boolean) -> Job = { comment, isNew ->
        coroutineScope.launch {
            // Launched in the remembered composition scope, so the delete is cancelled if PostPage
            // leaves composition; the returned Job lets the caller follow it.
            postPageOnClickDelete(viewModel, comment, isNew, sharedViewModel)
        }
    }

    // 点赞点击回调
    val onClickLike: (CommentModel, Boolean) -> Job = { comment, isLiking ->
        coroutineScope.launch {
            // The same scope is passed on so postPageOnClickLike can start further coroutines that
            // share this page's lifetime.
            postPageOnClickLike(viewModel, comment, isLiking, coroutineScope)
        }
    }


    // 初始化帖子状态
    LaunchedEffect(Unit) {
        // Keyed on Unit, so this runs once per entry into composition; launching into
        // coroutineScope lets the effect return at once while postPageLaunch keeps running.
        coroutineScope.launch {
            postPageLaunch(viewModel, post)
        }
    }
    // 监听加载状态与最后可见项的变化
    LaunchedEffect(listState) {
        // Re-evaluated whenever any state read here changes; distinctUntilChanged drops repeats,
        // so scrolling within the same last visible item emits nothing, and the index is null when
        // no item is visible.
        snapshotFlow {
            Triple(
                pageState.isLoadingMoreRootComments,
                pageState.hasMoreRootComments,
                listState.layoutInfo.visibleItemsInfo.lastOrNull()?.index
            )
        }
            .distinctUntilChanged()
            .collect(postPageCollector(pageState, coroutineScope, viewModel, post))
    }

    // 内容区域（可滚动）
    LazyColumn(
        state = listState,
        modifier = modifier
            .fillMaxSize()
            .clipToBounds(),
    ) {
        // Fixed rows come first, so comment indices are offset: header 0, spacer 1, count 2. With
        // 2 new and 5 root comments, new ones take 3–4, root ones 5–9, load-more 10 and footer 11.
        item {
            postPageHeader(post, viewModel, sharedViewModel, navController, onNavigateTo)
        }

        item {
            Spacer(modifier = Modifier.height(8.dp))
        }

        item {
            // Comment count header
            CommentHeader(commentNum)
        }

        items(newAddedComments.size){ index ->
            val newAddedComment = newAddedComments[index]
            // 新添加的评论排在前面
            postPageRootComment(newAddedComment, post, viewModel, sharedViewModel, navController, onNavigateTo, onClickReply, onClickDelete, onClickLike)
        }
        // Runs each time the list content is rebuilt, not once per item.
        Log.d(TAG, "post has comments: ${pageState.rootComments.joinToString("||"){ it.uid }}")

        // No key is given, so items are identified by position and a new comment shifts the
        // identity of every later row.
        items(rootComments.size) { index ->
            val rootComment = rootComments[index]
            postPageRootComment(rootComment, post, viewModel, sharedViewModel, navController, onNavigateTo, onClickReply, onClickDelete, onClickLike)
        }

        item{
            postPageLoadMore(isLoadingMoreRootComments, newAddedComments, rootComments, hasMoreRootComments)
        }

        item{
            postPageFooter(viewModel)
        }

    }
}

/**
 * Shows the count through the total_comments string resource as one bold line, left-aligned in a
 * padded row.
 */
@Composable
private fun CommentHeader(count: Int){
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp, vertical = 8.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(
            text = stringResource(R.string.total_comments, count),
            color = Color(0xFF302F32),
            fontSize = 12.sp,
            fontWeight = FontWeight.Bold
        )
    }
}
