/*
 * Turns each emitted list of visible lazy-list items into index loads: a String key has itemPrefix
 * removed and the rest parsed as an Int for onLoadInteractMessageIndex, so prefix "msg_" with key
 * "msg_12" loads index 12.
 */
package com.synelor.ducduc.ui.screens.message.interact

import androidx.compose.foundation.lazy.LazyListItemInfo
import com.synelor.ducduc.ui.screens.message.MessageViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.FlowCollector

/* FlowCollector<List<LazyListItemInfo>> for InteractMessages effect. */
internal class InteractMessageIndexCollector<T>(
    private val itemPrefix: String,
    private val viewModel: MessageViewModel,
    private val scope: CoroutineScope
) : FlowCollector<List<LazyListItemInfo>> {
    override suspend fun emit(value: List<LazyListItemInfo>) {
        value.forEach {
            // The try is per item, so a suffix that fails to parse is printed and skipped while
            // later items still load.
            try {
                (it.key as? String)?.let { key ->
                    viewModel.onLoadInteractMessageIndex(
                        key.replace(itemPrefix, "").toInt(),
                        scope
                    )
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }
}
