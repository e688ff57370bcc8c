package com.synelor.ducduc.ui.screens.message.interact

import com.synelor.ducduc.ui.screens.message.MessageViewModel
import kotlinx.coroutines.CoroutineScope

private class PullRefreshLoader(
    private val viewModel: MessageViewModel,
    private val type: String
) : suspend CoroutineScope.() -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // Runs in the calling coroutine; the receiver scope is not used.
        viewModel.loadInteractMessage(type = type, isRefresh = false)
    }
}
