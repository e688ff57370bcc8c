/*
 * Builds the staggered-grid content for each profile comment. The entry is cast to PostModel, the
 * navigator scene is set to MyComment, and the parent post is the first non-null of the entry
 * point, carriage or parent reference. A column then observes the view model's flow for the
 * comment and shows a generation checker for local comments with a running AI element. It then
 * draws the comment cell, and adds a parent card when a parent exists.
 */
package com.synelor.ducduc.ui.screens.profile

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.staggeredgrid.LazyStaggeredGridItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController
import com.synelor.ducduc.SceneToShowPostElement
import com.synelor.ducduc.feature.task.CreationTaskChecker
import com.synelor.ducduc.network.model.PostModel
import com.synelor.ducduc.ui.SharedViewModel
import com.synelor.ducduc.ui.screens.post.IPostModel
import com.synelor.ducduc.ui.screens.post.item.CommentItemCell
import com.synelor.ducduc.ui.screens.post.item.CommentsParentPost
import com.synelor.ducduc.ui.screens.post.item.PostItemType
import com.synelor.ducduc.ui.screens.post.item.PostShowType
import com.synelor.ducduc.ui.utils.navigation.GlobalNavigator
import kotlinx.coroutines.CoroutineScope

/**
 * Content of a comment in the profile comment list.
 */
fun invoke(
    items: List<Any?>,
    viewModel: ProfileViewModel,
    sharedViewModel: SharedViewModel,
    navController: NavController,
    coroutineScope: CoroutineScope
): @Composable LazyStaggeredGridItemScope.(index: Int) -> Unit = {
    val commentItem = items[it] as PostModel
    GlobalNavigator.updateSceneToShowPostElement(SceneToShowPostElement.MyComment)
    val commentSize = viewModel.comments.size
    // Post the comment refers to: entry point, else carriage, else parent.
    val parentPost = commentItem.entryPointPost ?: commentItem.carriagePost ?: commentItem.parent

    Column(
        Modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // 确保引用朝向模型的引用是最新的
        val commentPostFlow = viewModel.getPostItem(commentItem.uid, commentItem)
        // Starts from the list's copy of the comment, so the first frame renders without waiting,
        // and recomposes with each value the flow emits afterwards.
        val freshCommentItem = commentPostFlow.collectAsState(initial = commentItem)

        if (freshCommentItem.value.isLocal) {
            // elements is nullable, so comparing with true turns a null list into false; for a
            // local comment, one AI element in state RUNNING is enough to show the checker.
            if (freshCommentItem.value.elements?.any { it.isAI && it.generatedState == "RUNNING" } == true) {
                // The retry action is remembered with the view model and the State holder as keys,
                // and it receives that holder rather than its current value.
                CreationTaskChecker(
                    name = "\u672c\u5730\u8bc4\u8bba",
                    isComment = true,
                    commentPostElement = freshCommentItem.value.elements,
                    onRetryClick = remember(
                        viewModel,
                        freshCommentItem
                    ) { CommentRetryAction(viewModel, freshCommentItem) }
                )
            } else {
                freshCommentItem.value.elements?.any { it.isAI && it.generatedState == "SUCCESS" }
            }
        }

        // The cell draws the fresh value, but the parent reference and isLocalRun come from the
        // list's original item.
        CommentItemCell(
            freshCommentItem.value as IPostModel,
            commentItem.parent,
            commentPostElement = null,
            type = PostItemType.ProfileCommentList,
            showType = PostShowType.USER,
            index = it,
            onItemClick = CommentNavigationAction(
                sharedViewModel,
                navController,
                parentPost,
                coroutineScope
            ),
            onMoreClick = null,
            onLikeClick = remember(viewModel, commentItem) {
                // Keyed on the original list item, so the like action is rebuilt only when that
                // item or the view model changes, not on flow updates.
                CommentLikeAction(
                    viewModel,
                    commentItem
                )
            },
            onShareClick = null,
            onCommentClick = remember(sharedViewModel, navController, coroutineScope) {
                CommentSendAction(
                    sharedViewModel,
                    navController,
                    coroutineScope
                )
            },
            onAvatarClick = null,
            navController = navController,
            onTapLink = null,
            viewModel = viewModel,
            onImageClick = CommentClickAction(
                sharedViewModel,
                navController,
                parentPost,
                coroutineScope
            ),
            onRetryClick = null,
            isProfile = false,
            isLocalRun = commentItem.isLocal
        )
        // The parent card appears only when one of the three references is non-null; the item and
        // image actions receive parentPost even when it is null.
        parentPost?.let {
            CommentsParentPost(
                parentPost,
                CommentParentClickAction(sharedViewModel, navController, parentPost, coroutineScope),
                Modifier.padding(top = 20.dp),
                commentItem.isLocal
            )
        }
    }
}
