/*
 * Suspends until the pager jumps to the given page, without animation.
 */
package com.synelor.ducduc.ui.screens.canvasitems

import com.google.accompanist.pager.PagerState

suspend fun scrollToStickerPage(pagerState: PagerState, page: Int) {
    pagerState.scrollToPage(page)
}
