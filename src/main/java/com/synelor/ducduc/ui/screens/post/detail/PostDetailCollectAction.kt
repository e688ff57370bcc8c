/*
 * Toggles whether the current post is collected. A user who is not logged in goes to the phone
 * login route. Otherwise a result of true from the view model is copied into its current post, and
 * any other result shows a failure toast.
 */
package com.synelor.ducduc.ui.screens.post.detail

import androidx.navigation.NavController
import com.synelor.ducduc.R
import com.synelor.ducduc.network.model.PostState
import com.synelor.ducduc.ui.MutationViewModel
import com.synelor.ducduc.ui.SharedViewModel
import com.synelor.ducduc.utils.navigateSafely

internal suspend fun collectPostDetail(
    sharedViewModel: SharedViewModel,
    navController: NavController,
    viewModel: PostDetailViewModel,
    isCollected: Boolean,
    mutationViewModel: MutationViewModel
) {
    if (sharedViewModel.me == null) { // 如果用户未登录
        navController.navigateSafely("PHONE_LOGIN")
        return
    }

    // 更新收藏状态
    val uid = viewModel.currentPost?.uid!!

    // Asks for the opposite of isCollected. For example, a collected post (true) sends false,
    // which un-collects it.
    val result = viewModel.collectPost(uid,!isCollected,mutationViewModel)

    // The toast branch leaves currentPost unchanged, so the screen keeps its old collected state.
    if(result == true){
        // 获取当前的like状态
        val currentLikedState = viewModel.currentPost?.state?.liked ?: false

        // 更新Post对象的state属性
        viewModel.currentPost = viewModel.currentPost?.copy(state = PostState(
            collected = !isCollected,
            liked = currentLikedState
        ))!!
    }else{
        sharedViewModel.toast(R.string.collect_failed)
    }
}
