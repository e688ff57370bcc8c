/*
 * Renders one comment entry of a profile list in a staggered grid. The item at the index is cast
 * to PostModel and shown in a CommentItemCell with open, like, reply and show-parent actions. A
 * preview of the post the comment belongs to follows it when one is known. The actions all receive
 * the shared view model, navigation controller and coroutine scope held by this class.
 */
package com.synelor.ducduc.ui.screens.profile

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.staggeredgrid.LazyStaggeredGridItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController
import com.synelor.ducduc.network.model.PostModel
import com.synelor.ducduc.ui.SharedViewModel
import com.synelor.ducduc.ui.screens.post.item.CommentItemCell
import com.synelor.ducduc.ui.screens.post.item.CommentsParentPost
import com.synelor.ducduc.ui.screens.post.item.PostItemType
import com.synelor.ducduc.ui.screens.post.item.PostShowType
import kotlinx.coroutines.CoroutineScope

class ItemsIndexedSection(
    private val items: List<*>,
    private val viewModel: ThirdProfileViewModel,
    private val sharedViewModel: SharedViewModel,
    private val navController: NavController,
    private val scope: CoroutineScope
) : @Composable LazyStaggeredGridItemScope.(index: Int) -> Unit {
    @Composable
    override fun invoke(
        scope: LazyStaggeredGridItemScope,
        index: Int,
    ) {
        // Throws ClassCastException if the list holds anything other than PostModel.
        val item = items[index] as PostModel
        viewModel.comments.size
        // The related post is taken from entryPointPost first, then carriagePost, then parent; if
        // all three are null, no preview is drawn below the cell.
        val post = item.entryPointPost ?: item.carriagePost ?: item.parent
        Column(
            Modifier.fillMaxWidth(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            CommentItemCell(
                item = item,
                postParent = item.parent,
                type = PostItemType.ProfileCommentList,
                position = index,
                viewModel = viewModel,
                onOpenAction = ProfileCommentAction(
                    sharedViewModel = sharedViewModel,
                    navController = navController,
                    post = post,
                    scope = this@ItemsIndexedSection.scope
                ),
                onLikeAction = remember(viewModel, item) {
                    ProfileCommentLikeAction(
                        viewModel,
                        item
                    )
                },
                onReplyAction = remember(
                    sharedViewModel,
                    navController,
                    this@ItemsIndexedSection.scope
                ) { ProfileCommentReplyAction(
                    sharedViewModel,
                    navController,
                    this@ItemsIndexedSection.scope
                ) },
                navController = navController,
                showParent = ProfileCommentOpenAction(
                    sharedViewModel = sharedViewModel,
                    navController = navController,
                    post = post,
                    scope = this@ItemsIndexedSection.scope
                ),
                postShowType = PostShowType.USER
            )
            if (post != null) {
                // The null check smart-casts post to non-null here; the open-parent action targets
                // the same post as the preview.
                CommentsParentPost(
                    post = post,
                    onOpenParent = ProfileParentOpenAction(
                        sharedViewModel = sharedViewModel,
                        navController = navController,
                        post = post,
                        scope = this@ItemsIndexedSection.scope
                    ),
                    modifier = Modifier
                        .padding(top = 20.dp),
                    false
                )
            }
        }
    }
}
