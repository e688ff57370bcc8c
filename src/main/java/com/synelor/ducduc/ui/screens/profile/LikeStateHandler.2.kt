package com.synelor.ducduc.ui.screens.profile

import com.synelor.ducduc.network.model.PostModel

private class LikeStateHandler(
    private val viewModel: ThirdProfileViewModel,
    private val item: PostModel
) : (Boolean, Long) -> Unit {
    override fun invoke(liked: Boolean, count: Long) {
        // The callback gives liked first; the view model takes the count first.
        viewModel.updateLikeState(item.uid, count, liked)
    }
}
