package com.synelor.ducduc.ui.screens.post.detail

/**
 * 用于保存滚动位置的数据类
 */
data class ScrollPosition(
    val firstVisibleItemIndex: Int = 0,
    val firstVisibleItemScrollOffset: Int = 0
)
