/*
 * Opens the share panel for a tapped post. It converts the post with
 * PostContentUtils.convertPostModel and hands the result to the view model.
 */
package com.synelor.ducduc.ui.screens.recommend

import com.synelor.ducduc.ui.screens.post.IPostModel
import com.synelor.ducduc.ui.utils.update.PostContentUtils

internal class SharePostHandler : Function1<IPostModel, Unit> {
    private val viewModel: RecommendViewModel

    constructor(viewModel: RecommendViewModel) {
        this.viewModel = viewModel
    }

    override fun invoke(post: IPostModel) {
        viewModel.showSharePostPanel(PostContentUtils.convertPostModel(post))
    }
}
