/*
 * Renders one comment notification in the message list: the comment through PostOrCommentItemCell,
 * then a preview of the post it belongs to, then an optional divider. The post that every click
 * opens is chosen once from the message content. Each click handler first writes that post and a
 * scroll flag into SharedViewModel, then launches a coroutine that awaits clickPost before
 * navigating to post detail. Like results go back to the caller through onAction, which may be
 * null.
 */
package com.synelor.ducduc.ui.screens.message.interact

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.HorizontalDivider
import androidx.compose.runtime.Composable
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavController
import com.synelor.ducduc.network.model.CommentPostMessageModel
import com.synelor.ducduc.network.model.PostModel
import com.synelor.ducduc.ui.SharedViewModel
import com.synelor.ducduc.ui.screens.message.MessageViewModel
import com.synelor.ducduc.ui.screens.post.item.PostOrCommentItemCell
import com.synelor.ducduc.ui.screens.post.item.CommentsParentPost
import com.synelor.ducduc.ui.screens.post.item.PostItemType
import com.synelor.ducduc.ui.theme.textDefaultColor
import com.synelor.ducduc.ui.utils.navigation.GlobalNavigator
import com.synelor.ducduc.utils.ReportFollowUser
import com.synelor.ducduc.utils.navigateSafely
import kotlinx.coroutines.launch

@Composable
fun CommentMessageItem(
    navController: NavController,
    index: Int,
    hideDivider: Boolean,
    message: CommentPostMessageModel,
    model: MessageViewModel = hiltViewModel(),
    sharedViewModel: SharedViewModel = hiltViewModel(),
    onAction: ((Boolean, Long) -> Unit)? = null
) {

    val scope = rememberCoroutineScope()
    // Draws nothing when the message has no content or no comment; past this point message.content
    // is known to be non-null, so later reads need no null checks.
    val comment = message.content?.comment ?: return
    // Post opened on click: entry point first, then the carriage post, then the parent
    val joinDetailParent = message.content.entryPointPost ?: message.content.carriagePost ?: message.content.parent


    Column(
        Modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {

        PostOrCommentItemCell(
            comment,
            message.content.entryPointPost,
            postItemType = PostItemType.MessageCommentList,
            index = index,
            onClickComment = {
                joinDetailParent?.let {
                    // Comment clicks set this flag to true, while the parent-preview click further
                    // down sets it to false. If no post was resolved, the click does nothing.
                    sharedViewModel.autoScrollToCommentArea = true
                    sharedViewModel.currentPost = it
                    scope.launch {
                        // Navigation waits until clickPost has returned, and currentPost is already
                        // set by then.
                        sharedViewModel.clickPost(it.uid)
                        GlobalNavigator.navigatePostDetailSafely(navController, it)
                    }
                }
            },
            onLikeResult = { isAction, value -> onAction?.invoke(isAction, value) },
            onClickFollowUser = {
                val userId = it.userInfo?.userId
                val following = it.userInfo?.follow == true
                if (userId != null) {
                    // Reports only when the user has an id. The item is cast to PostModel, and the
                    // follow state sent is false when userInfo or follow is null.
                    ReportFollowUser(it as PostModel, 0, following, "feed_recommended")
                }
            },
            modifier = Modifier.padding(top = 16.dp),
            navController = navController,
            viewModel = model,
            onOriginClick = { c, p ->
                joinDetailParent?.let {
                    // The c and p arguments are ignored, so this click opens the same post in the
                    // same way as onClickComment.
                    sharedViewModel.autoScrollToCommentArea = true
                    sharedViewModel.currentPost = it
                    scope.launch {
                        sharedViewModel.clickPost(it.uid)
                        GlobalNavigator.navigatePostDetailSafely(navController, it)
                    }
                }
            },
            isRead = message.read
        )

        // The parent preview appears only when one of the three candidate posts is non-null.
        joinDetailParent?.let { parent ->
            CommentsParentPost(
                parent,
                onClick = {
                    if (sharedViewModel.me == null) {
                        // With no signed-in user, this click only goes to the phone login route
                        // and leaves SharedViewModel unchanged. The comment clicks above have no
                        // such check.
                        navController.navigateSafely("PHONE_LOGIN")
                        return@CommentsParentPost
                    }
                    sharedViewModel.autoScrollToCommentArea = false
                    sharedViewModel.currentPost = parent
                    scope.launch {
                        sharedViewModel.clickPost(parent.uid)
                        GlobalNavigator.navigatePostDetailSafely(navController, parent)
                    }
                },
                modifier = Modifier.padding(start = 20.dp, top = 20.dp, end = 16.dp)
            )
        }

        // The divider is drawn only when hideDivider is false. Its 0.1.dp height and 0.1 alpha
        // keep it faint.
        if (!hideDivider) {
            HorizontalDivider(
                modifier = Modifier
                    .padding(top = 16.dp)
                    .height(0.1.dp),
                color = textDefaultColor.copy(alpha = 0.1.toFloat())
            )
        }

    }

}
