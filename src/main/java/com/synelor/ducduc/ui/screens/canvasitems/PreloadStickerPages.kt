/*
 * Starts loading sticker bitmaps around a pager position by calling getStickerBitmap on IO
 * coroutines and discarding the results. It launches one coroutine per sticker in the receiver
 * scope and returns without waiting for them. Neighbouring categories get their first preloadCount
 * stickers, and the current category gets the ones after that, up to the 24th.
 */
package com.synelor.ducduc.ui.screens.canvasitems

import android.content.Context
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlin.math.min

// 预加载相邻页面和当前页面的贴纸
internal suspend fun CoroutineScope.preloadStickerPages(
    startPage: Int,
    canvasItemViewModel: CanvasItemViewModel,
    context: Context
) {
    // 计算前后相邻页面（循环）
    val nextPage = (startPage + 1) % canvasItemViewModel.stickerList.size
    // Wraps backwards, so with five categories page 0 gives prevPage 4. With a single category,
    // both neighbours equal startPage and are filtered out.
    val prevPage = (if (startPage <= 0) canvasItemViewModel.stickerList.size else startPage) - 1
    
    // 排除当前页面和越界的页面
    val pagesToPreload = listOf(
        nextPage,
        prevPage
    ).filter { it != startPage && canvasItemViewModel.stickerList.size > it }
    
    // 对相邻页面只预加载前几个贴纸图像
    for (i in pagesToPreload) {
        val category = canvasItemViewModel.stickerList[i]
        // 只预加载前preloadCount个贴纸，减少资源消耗
        category.stickers.take(preloadCount).forEach { raw ->
            launch(Dispatchers.IO) {
                canvasItemViewModel.getStickerBitmap(context, raw.path)
            }
        }
    }
    
    // 当前页面，加载第preloadCount个到第24个贴纸
    val currentCategory = canvasItemViewModel.stickerList[startPage]
    // If preloadCount were 8 and the category held 30 stickers, indices 8 through 23 would load.
    // Categories with preloadCount stickers or fewer need nothing more here.
    if (currentCategory.stickers.size > preloadCount) {
        val remainingCount = min(currentCategory.stickers.size, 24) // 最多加载到第24个
        currentCategory.stickers.subList(preloadCount, remainingCount).forEach { raw ->
            launch(Dispatchers.IO) {
                canvasItemViewModel.getStickerBitmap(context, raw.path)
            }
        }
    }
}
