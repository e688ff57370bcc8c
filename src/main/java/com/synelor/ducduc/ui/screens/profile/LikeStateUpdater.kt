/*
 * Like callback bound to one post: it forwards the new liked flag and count to the view model
 * under that post's uid.
 */
package com.synelor.ducduc.ui.screens.profile

import com.synelor.ducduc.network.model.PostModel

internal class LikeStateUpdater(
    private val viewModel: ThirdProfileViewModel,
    private val item: PostModel
) : Function2<Boolean, Long, Unit> {
    override fun invoke(isLiked: Boolean, count: Long) {
        viewModel.updateLikeState(item.uid, count, isLiked)
    }
}
