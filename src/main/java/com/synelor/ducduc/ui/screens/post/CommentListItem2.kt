/*
 * Builds one row of a lazy comment list from an index: the comment at that position in items goes
 * to CommentItem together with the post uid and every callback and view model given at
 * construction. A divider is drawn after it. Nothing is done with the LazyItemScope argument, and
 * no state is held beyond the constructor values.
 */
package com.synelor.ducduc.ui.screens.post

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Divider
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController

import com.synelor.ducduc.network.model.CommentModel
import com.synelor.ducduc.network.model.PostModel
import com.synelor.ducduc.ui.SharedViewModel
import com.synelor.ducduc.ui.screens.post.detail.PostDetailViewModel

class CommentListItem2(
    private val items: List<CommentModel>,
    private val post: PostModel,
    private val viewModel: PostDetailViewModel,
    private val sharedViewModel: SharedViewModel,
    private val onClickLike: (CommentModel, Boolean) -> Unit,
    private val onReply: (CommentModel) -> Unit,
    private val navController: NavController,
    private val onNavigateTo: (String) -> Unit,
    private val onClickDelete: (CommentModel, Boolean) -> Unit,
) : @Composable (LazyItemScope, Int) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope, index: Int) {
        // index must be a valid index into items, or this throws.
        val comment = items[index]
        // post.uid and true are passed positionally and are identical for every row, while only
        // the comment changes with the index.
        CommentItem(
            Modifier.padding(horizontal = 16.dp),
            comment,
            post.uid,
            true,
            onClickLike = onClickLike,
            onReply = onReply,
            viewModel = viewModel,
            navController = navController,
            onNavigateTo = onNavigateTo,
            onClickDelete = onClickDelete,
            sharedViewModel = sharedViewModel,
        )
        // Draws a thin light gray separator under the comment, indented 16 dp horizontally and
        // spaced 8 dp vertically.
        Divider(modifier = Modifier.padding(horizontal = 16.dp, vertical = 8.dp), 0.5.dp, color = Color(0xFFEEEEEE))
    }
}
