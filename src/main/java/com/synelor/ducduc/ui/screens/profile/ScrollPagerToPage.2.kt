package com.synelor.ducduc.ui.screens.profile

import androidx.compose.foundation.pager.PagerState

suspend fun scrollPagerToPage(pagerState: PagerState, index: Int) {
    // Jumps without animation and suspends until the pager settles on the index.
    pagerState.scrollToPage(index)
}
