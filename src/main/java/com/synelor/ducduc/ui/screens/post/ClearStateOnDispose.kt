/*
 * Works as a Compose disposable-effect result: when disposed, it resets the view model's comment
 * state and then its related-posts state.
 */
package com.synelor.ducduc.ui.screens.post

import androidx.compose.runtime.DisposableEffectResult

class ClearStateOnDispose(private val viewModel: PostDetailViewModel) : DisposableEffectResult {
    override fun dispose() {
        viewModel.clearCommentState()
        viewModel.clearRelatedPostsState()
    }

}
