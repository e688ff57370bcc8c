/*
 * Holds every argument of a post or comment item cell as an immutable field and, when invoked as a
 * (Composer, Int) -> Unit function, hands them all to recomposePostOrCommentItemCell along with
 * the composer and change flags. Each call replays the same captured values, so a cell with
 * different inputs needs a new instance. The nullable fields (entryPointPost, parentPost,
 * onReachEnd) are passed on as they are.
 */
package com.synelor.ducduc.ui.screens.post.item

import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier
import androidx.navigation.NavController
import com.synelor.ducduc.network.model.PostModel
import com.synelor.ducduc.ui.BasePostViewModel
import com.synelor.ducduc.ui.MutationViewModel
import com.synelor.ducduc.ui.SharedViewModel
import com.synelor.ducduc.ui.screens.post.IPostModel

// Hands the captured cell arguments, together with the composer, to the cell's recompose function.
class PostOrCommentItemCellLambda2(
    private val post: IPostModel,
    private val entryPointPost: PostModel?,
    private val parentPost: IPostModel?,
    private val itemType: PostItemType,
    private val style: SocialOperationStyle,
    private val index: Int,
    private val onOriginClick: (PostModel) -> Unit,
    private val onProfileClick: (User?) -> Unit,
    private val onClickLike: (Boolean, Long) -> Unit,
    private val onMenuAction: (PostMenuAction) -> Unit,
    private val modifier: Modifier,
    private val navController: NavController,
    private val onReachEnd: (() -> Unit)?,
    private val viewModel: BasePostViewModel,
    private val sharedViewModel: SharedViewModel,
    private val mutationViewModel: MutationViewModel,
    private val isTypeComment: Boolean,
    private val onAction: (Long, String) -> Unit,
    private val onReply: (Long, String) -> Unit,
    private val showLike: Boolean,
    private val showComment: Boolean,
    private val showShare: Boolean,
    private val isCompact: Boolean,
    private val showType: PostShowType,
    private val size1: Int,
    private val size2: Int,
    private val size3: Int,
    private val size4: Int
) : (Composer, Int) -> Unit {
    /**
     * changed is not read here; it is passed on as the last argument, right after composer.
     */
    override fun invoke(composer: Composer, changed: Int) {
        // The arguments must stay in the same order as the target's parameters. Many neighbours
        // share a type (size1 to size4 are all Int, the four show and compact flags are all
        // Boolean, and onAction and onReply are both (Long, String) -> Unit), so a swap would
        // still compile but pass the wrong values.
        recomposePostOrCommentItemCell(
            post, entryPointPost, parentPost, itemType, style, index, onOriginClick, onProfileClick, onClickLike,
            onMenuAction, modifier, navController, onReachEnd, viewModel, sharedViewModel, mutationViewModel,
            isTypeComment, onAction, onReply, showLike, showComment, showShare, isCompact, showType, size1, size2,
            size3, size4, composer, changed
        )
    }
}
