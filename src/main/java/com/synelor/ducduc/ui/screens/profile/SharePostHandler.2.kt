package com.synelor.ducduc.ui.screens.profile

import com.synelor.ducduc.ui.screens.post.IPostModel
import com.synelor.ducduc.ui.utils.update.PostContentUtils

private class SharePostHandler(
    private val viewModel: ThirdProfileViewModel
) : (IPostModel) -> Unit {
    override fun invoke(post: IPostModel) {
        // The panel gets the PostModel converted from the generic post.
        viewModel.showSharePostPanel(PostContentUtils.convertPostModel(post))
    }
}
