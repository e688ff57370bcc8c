/*
 * Forwards a like toggle to the view model for the post given at construction, reordering the
 * arguments into uid, count, flag.
 */
package com.synelor.ducduc.ui.screens.profile

import com.synelor.ducduc.network.model.PostModel

/**
 * 点赞事件
 */

class ProfileScreenLikeState(
    private val viewModel: ProfileViewModel,
    private val item : PostModel
) :Function2<Boolean,Long,Unit>{
    override fun invoke(isLiked: Boolean, likeCount: Long) {
        viewModel.updateLikeState(item.uid,likeCount,isLiked)
    }
}
