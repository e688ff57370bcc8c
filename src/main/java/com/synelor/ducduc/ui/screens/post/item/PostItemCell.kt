/*
 * Shows one post as a list cell by handing it to PostOrCommentItemCell with the item type fixed to
 * Post and the same post given as both the item and its entry point. The caller supplies
 * navigation and the post view model, while the shared and mutation view models are fetched here.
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

@Composable
fun PostItemCell(
    post: PostModel,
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
    isCompact: Boolean = false,
    showHeader: Boolean = true,
    type: PostShowType = PostShowType.RECOMMEND,
) {
    // Both come from hiltViewModel, so they are scoped to the current ViewModelStoreOwner and are
    // not created anew on each recomposition.
    val sharedViewModel = hiltViewModel<SharedViewModel>()
    val muteViewModel = hiltViewModel<MutationViewModel>()
    // Callbacks pass through unchanged, so any left null arrive as null; style and type are
    // forwarded as socialOperationStyle and showType.
    PostOrCommentItemCell(
        post = post,
        entryPointPost = post,
        postItemType = PostItemType.Post,
        socialOperationStyle = style,
        index = index,
        onClickComment = onClickComment,
        onClickShare = onClickShare,
        onLikeResult = onLikeResult,
        onClickFollowUser = onClickFollowUser,
        modifier = modifier,
        navController = navController,
        onReachEnd = onReachEnd,
        viewModel = viewModel,
        sharedViewModel = sharedViewModel,
        mutationViewModel = muteViewModel,
        jiShiPenginItem = false,
        onOriginClick = onOriginClick,
        showType = type
    )
}
