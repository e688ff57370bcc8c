package com.synelor.ducduc.ui.screens.message.interact

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.synelor.ducduc.ui.screens.message.MessageViewModel

private class LoadMoreItemContent(
    private val viewModel: MessageViewModel
) : @Composable LazyItemScope.() -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope) {
        // The footer shows its loading message until the view model reports no more interact
        // messages.
        LoadMoreMessage(showMessage = !viewModel.interactMessageFetchEnd)
    }
}
