/*
 * Wraps the main Content composable so callers can render it from a held view model.
 */
package com.synelor.ducduc.ui.screens.currency

import androidx.compose.runtime.Composable

/**
 * 主要內容區域佈局
 */
internal class CurrencyScreenContent(
    private val viewModel: CurrencyViewModel
) {
    @Composable
    fun invoke() {
        Content(viewModel)
    }
}
