package com.synelor.ducduc.ui.screens.profile

import androidx.compose.foundation.pager.PagerState

/**
 * 滚动 Pager 到指定页面
 * 
 * 该函数是一个扩展函数，用于将 PagerState 直接滚动到指定的页面索引（无动画）。
 * 
 * @param page 目标页面的索引位置，从 0 开始
 */
suspend fun PagerState.scrollPagerToPage(page: Int) {
    // Jumps without animation and suspends until the pager has moved.
    this.scrollToPage(page)
}

@JvmName("scrollPagerToPageAt")
suspend fun scrollPagerToPage(pagerState: PagerState, index: Int) {
    // Jumps without animation and suspends until the pager settles on the index.
    pagerState.scrollToPage(index)
}
