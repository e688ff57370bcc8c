/*
 * Converts any IPostModel with PostContentUtils into the form the view model's share panel takes,
 * then asks the view model to show that panel.
 */
package com.synelor.ducduc.ui.screens.profile

import com.synelor.ducduc.ui.screens.post.IPostModel
import com.synelor.ducduc.ui.utils.update.PostContentUtils

/**
 * 分享事件
 */

class ProfileScreenSharePost(
    private val viewModel: ProfileViewModel
) : Function1<IPostModel,Unit>{
    override fun invoke(post: IPostModel) {
        viewModel.showSharePostPanel(PostContentUtils.convertPostModel(post))
    }
}
