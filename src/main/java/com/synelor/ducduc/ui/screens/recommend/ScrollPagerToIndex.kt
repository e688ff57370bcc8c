/*
 * Jumps the pager to index without animation, suspending until the jump finishes.
 */
package com.synelor.ducduc.ui.screens.recommend

import androidx.compose.foundation.pager.PagerState

internal suspend fun scrollPagerToIndex(pagerState: PagerState, index: Int) {
    pagerState.scrollToPage(index)
}
