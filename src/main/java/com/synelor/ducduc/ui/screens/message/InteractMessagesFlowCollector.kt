/*
 * Collects each emitted list of visible lazy-list item infos and reports every Int key to the view
 * model as a message index.
 */
package com.synelor.ducduc.ui.screens.message

import androidx.compose.foundation.lazy.LazyListItemInfo
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.FlowCollector

class InteractMessagesFlowCollector(
  private val viewModel: MessageViewModel,
  private val scope: CoroutineScope
): FlowCollector<List<LazyListItemInfo>> {
  override suspend fun emit(value: List<LazyListItemInfo>) {
    for (messageItem in value) {
      // Items whose key is not an Int are skipped.
      when (val index = messageItem.key) {
        is Int -> {
          // For each index, exposure is recorded before the load call, in that order.
          viewModel.exposureInteractMessage(index)
          viewModel.onLoadInteractMessageIndex(index, scope)
        }
      }
    }
  }
}
