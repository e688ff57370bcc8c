/*
 * Wraps a jump to a fixed pager page as a suspend function of a CoroutineScope; scrollToPage moves
 * there without animation.
 */
package com.synelor.ducduc.ui.screens.community

import androidx.compose.foundation.pager.PagerState
import kotlinx.coroutines.CoroutineScope

// "Scroll to page" action
class PagerScrollToPageAction(
    private val pagerState: PagerState,
    private val index: Int
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(coroutineScope: CoroutineScope) {
        pagerState.scrollToPage(index)
    }
}
