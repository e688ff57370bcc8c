/*
 * Suspending action that animates a pager to a fixed page and returns only when the animation ends
 * or is cancelled.
 */
package com.synelor.ducduc.ui.screens.album

import androidx.compose.foundation.pager.PagerState
import kotlinx.coroutines.CoroutineScope

class ScrollToPageAction(
    private val pagerState: PagerState,
    private val page: Int
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        pagerState.animateScrollToPage(page)
    }
}
