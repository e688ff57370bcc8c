/*
 * Jumps the pager to page without animation, suspending until it finishes.
 */
package com.synelor.ducduc.ui.screens.topic

import androidx.compose.foundation.pager.PagerState

suspend fun scrollTopicToPage(pagerState: PagerState, page: Int) {
    pagerState.scrollToPage(page = page)
}
