/*
 * Footer of the interact list.
 */
package com.synelor.ducduc.ui.screens.message

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

@Composable
fun LazyItemScope.InteractMessageLoadMoreItem(viewModel: MessageViewModel) {
  // LoadMoreMessage receives true until interactMessageFetchEnd becomes true.
  LoadMoreMessage(!viewModel.interactMessageFetchEnd)
}
