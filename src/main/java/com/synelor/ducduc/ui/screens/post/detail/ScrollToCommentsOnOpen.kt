/*
 * Waits half a second, then animates the list to its second item. Failures are logged, while
 * cancellation is rethrown so the coroutine still stops.
 */
package com.synelor.ducduc.ui.screens.post.detail

import android.util.Log
import androidx.compose.foundation.lazy.LazyListState
import kotlinx.coroutines.delay
import kotlin.coroutines.cancellation.CancellationException

internal suspend fun scrollToCommentsOnOpen(
    scrollState: LazyListState
) {
    try {
        delay(500)
        // 滚动到评论区（第二个item）
        scrollState.animateScrollToItem(1)
    } catch (e: CancellationException) {
        throw e
    } catch (e: Exception) {
        Log.e(DebugTag, "滚动到评论区失败", e)
    }
}
