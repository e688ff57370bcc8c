/*
 * Adapts the shared Header to a slot that takes collapse progress and height, supplying the fixed
 * top padding and navigation controller alongside the progress.
 */
package com.synelor.ducduc.ui.screens.currency

import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.Dp
import androidx.navigation.NavController

/**
 * Header 內容佈局
 */
internal class CurrencyHeaderContent(
    private val topPadding: Dp,
    private val navController: NavController
) {
    @Composable
    fun invoke(
        progress: Float,
        headerHeight: Dp
    ) {
        Header(
            topPadding,
            progress,
            navController
        )
    }
}
