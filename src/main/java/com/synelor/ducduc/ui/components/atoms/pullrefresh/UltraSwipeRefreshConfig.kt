package com.synelor.ducduc.ui.components.atoms.pullrefresh

import androidx.compose.runtime.Composable

/**
 * App-wide defaults of [UltraSwipeRefresh], held by [UltraSwipeRefreshTheme].
 */
data class UltraSwipeRefreshConfig(
    val headerScrollMode: NestedScrollMode = NestedScrollMode.Translate,
    val footerScrollMode: NestedScrollMode = NestedScrollMode.Translate,
    val refreshEnabled: Boolean = true,
    val loadMoreEnabled: Boolean = true,
    /** Share of the finger's movement that pulls the indicator; smaller feels stiffer. */
    val dragMultiplier: Float = 0.5f,
    /** How long the "completed" text stays before the indicator slides away. */
    val finishDelayMillis: Long = 500L,
    val headerIndicator: @Composable (UltraSwipeRefreshState) -> Unit = { ClassicRefreshHeader(it) },
    val footerIndicator: @Composable (UltraSwipeRefreshState) -> Unit = { ClassicRefreshFooter(it) },
)
