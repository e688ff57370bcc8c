/*
 * Picks the currency list's footer from the view model's paging flags, shown as the last item of a
 * lazy list.
 */
package com.synelor.ducduc.ui.screens.currency

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

import com.synelor.ducduc.ui.components.atoms.LoadingIndicator
import com.synelor.ducduc.ui.components.atoms.NoMoreDataIndicator

/**
 * 列表底部項
 */
internal class CurrencyFooterItem(
    private val viewModel: CurrencyViewModel
) {
    @Composable
    fun LazyItemScope.invoke() {
        // When loading but hasMore is false, the second branch applies; when idle with more data
        // left, nothing renders.
        when {
            viewModel.isLoadingMore && viewModel.hasMore -> {
                LoadingIndicator()
            }

            !viewModel.hasMore -> {
                NoMoreDataIndicator()
            }

            else -> Unit
        }
    }
}
