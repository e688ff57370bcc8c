/*
 * Renders one row of the currency history list: the view model's entry at the given index,
 * followed by a thin divider line.
 */
package com.synelor.ducduc.ui.screens.currency

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

/**
 * 貨幣列表項目內容構建器
 *
 * 負責：
 * - 渲染貨幣歷史記錄列表項
 * - 渲染列表項之間的分隔線
 */
internal class CurrencyItemContent(
    private val viewModel: CurrencyViewModel
) {
    /**
     * The index must be valid for viewModel.history; each row, including the last, gets a 1dp
     * divider at 20% opacity placed 12dp beneath it.
     */
    @Composable
    fun LazyItemScope.invoke(index: Int) {
        // 渲染貨幣列表項
        CurrencyListItem(viewModel.history[index])

        // 渲染列表項之間的分隔線
        Box(
            Modifier
                .padding(top = 12.dp)
                .background(Color(0xFF333333).copy(alpha = 0.2f))
                .fillMaxWidth()
                .height(1.dp)
        )
    }
}
