/*
 * Renders a comment row by delegating to PostOrCommentItemCell with the comment flags fixed:
 * isTypeComment is true and jiShiPenginItem is false. Callers pass the comment, its parent post
 * and callbacks. The function adds the shared and mutation view models from Hilt and forwards
 * everything else unchanged.
 */
package com.synelor.ducduc.ui.screens.post.item

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavController

import com.synelor.ducduc.network.model.PostModel
import com.synelor.ducduc.ui.BasePostViewModel
import com.synelor.ducduc.ui.MutationViewModel
import com.synelor.ducduc.ui.SharedViewModel
import com.synelor.ducduc.ui.screens.post.IPostModel

/**
 * postItem defaults to comment, so both refer to the same item unless a caller passes another one.
 * Every callback is optional and defaults to null.
 */
@Composable
fun CommentItemCell(
    comment: IPostModel,
    post: PostModel,
    postItem: IPostModel = comment,
    itemType: PostItemType = PostItemType.PostComment,
    style: SocialOperationStyle = SocialOperationStyle.SpaceBetween,
    index: Int = 0,
    onClickComment: ((IPostModel) -> Unit)? = null,
    onClickShare: ((IPostModel) -> Unit)? = null,
    onLikeResult: ((Boolean, Long) -> Unit)? = null,
    onClickFollowUser: ((IPostModel) -> Unit)? = null,
    modifier: Modifier = Modifier,
    navController: NavController,
    onReachEnd: (() -> Unit)? = null,
    viewModel: BasePostViewModel,
    onOriginClick: ((IPostModel, Int) -> Unit)? = null,
    onOriginLongClick: ((IPostModel, Int) -> Unit)? = null,
    isOpenSound: Boolean = false,
    isLocalComment: Boolean = false,
    isRead: Boolean = true,
    showType: PostShowType = PostShowType.RECOMMEND,
) {
    // hiltViewModel scopes each view model to the nearest ViewModelStoreOwner, such as the current
    // navigation entry. Cells in the same scope therefore get the same instances rather than new
    // ones.
    val sharedViewModel: SharedViewModel = hiltViewModel()
    val mutationViewModel: MutationViewModel = hiltViewModel()
    // Arguments before jiShiPenginItem are passed by position, so their order must match the
    // callee's parameter list; the rest are named.
    PostOrCommentItemCell(
        comment,
        post,
        postItem,
        itemType,
        style,
        index,
        onClickComment,
        onClickShare,
        onLikeResult,
        onClickFollowUser,
        modifier,
        navController,
        onReachEnd,
        viewModel,
        sharedViewModel,
        mutationViewModel,
        jiShiPenginItem = false,
        isTypeComment = true,
        onOriginClick = onOriginClick,
        onOriginLongClick = onOriginLongClick,
        isOpenSound = isOpenSound,
        isLocalComment = isLocalComment,
        isRead = isRead,
        showType = showType
    )
}
