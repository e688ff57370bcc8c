/*
 * Jumps the pager to index, waits 300 ms, then clears the view model's changing-post flag.
 */
package com.synelor.ducduc.ui.screens.post

import androidx.compose.foundation.pager.PagerState
import kotlinx.coroutines.delay

suspend fun scrollToRelatedPost(pagerState: PagerState, index: Int, viewModel: PostDetailViewModel) {
    pagerState.scrollToPage(index)
    delay(300)
    viewModel.setChangingPost(false)
}
