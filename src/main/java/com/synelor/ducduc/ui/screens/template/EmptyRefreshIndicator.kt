package com.synelor.ducduc.ui.screens.template

import androidx.compose.runtime.Composable
import com.synelor.ducduc.ui.components.atoms.pullrefresh.UltraSwipeRefreshState

/**
 * Used where a slot is required but nothing should draw.
 */
internal object EmptyRefreshIndicator {
	// Empty content: renders nothing for the refresh state
	val content: @Composable (UltraSwipeRefreshState) -> Unit = {
	}
}
