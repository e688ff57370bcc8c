/*
 * Suspending action that animates the given pager to one fixed page, so it must run inside a
 * coroutine.
 */
package com.synelor.ducduc.ui.screens.inspiration

import androidx.compose.foundation.pager.PagerState

class ScrollToPageAction(
    private val pagerState: PagerState,
    private val page: Int
) {
    suspend operator fun invoke() {
        pagerState.animateScrollToPage(page)
    }
}
