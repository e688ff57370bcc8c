/*
 * Saves a draft post in the background by routing the payload, by its kind, to the matching
 * publish routine with its first argument true. Kinds outside the listed ones are ignored. An
 * image-text draft with no content is skipped. Failures other than cancellation are logged and
 * swallowed, and localImage is cleared whatever happens.
 */
package com.synelor.ducduc.ui

import android.content.Context
import android.util.Log
import kotlin.coroutines.cancellation.CancellationException
import com.synelor.ducduc.ui.screens.draw.PublishKind

internal suspend fun SharedViewModel.handleDraftInBackgroundIfNeedBody(payload: PublisingInfo, context: Context) {
    try {
        // 空的图文草稿无需处理
        val title = payload.title
        val text = payload.text
        val tags = payload.tags
        // All five conditions must hold to skip: a null tag list counts as content, so such a
        // draft still goes to publishImageText.
        if ((title.isNullOrBlank()) &&
            (text.isNullOrBlank()) &&
            tags != null && tags.isEmpty() &&
            payload.kind == PublishKind.ImageText.value &&
            localImage == null
        ) {
        } else if (payload.kind == PublishKind.ImageText.value) {
            publishImageText(true, null, payload, context)
        } else if (payload.kind == PublishKind.Doodle.value
            || payload.kind == PublishKind.LineArt.value
        ) {
            publishPaintPost(true, payload, context)
        } else if (payload.kind == PublishKind.InPaint.value
            || payload.kind == PublishKind.FreeStyle.value
        ) {
            publishGeneratePost(true, payload, context)
        }
    } catch (e: Exception) {
        // Rethrown so cancellation still stops the coroutine instead of being logged as a failure.
        if (e is CancellationException) throw e
        e.printStackTrace()
        Log.e("SharedViewModel", "删除草稿失败: ${e.message}")
    } finally {
        // In finally, so localImage is reset after success, failure or cancellation alike.
        localImage = null
    }
}
