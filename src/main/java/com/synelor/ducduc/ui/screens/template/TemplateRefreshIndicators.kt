package com.synelor.ducduc.ui.screens.template

import androidx.compose.runtime.Composable
import com.synelor.ducduc.ui.components.atoms.pullrefresh.UltraSwipeRefreshState

/**
 * Shared composable lambdas used by the template screen's pull-to-refresh.
 */
object TemplateRefreshIndicators {
	/**
	 * Both read object-held lambdas, so every caller gets the same instance rather than a new one.
	 */
	internal val header: @Composable (UltraSwipeRefreshState) -> Unit =
		TemplateRefreshHeader.content
	internal val empty: @Composable (UltraSwipeRefreshState) -> Unit =
		EmptyRefreshIndicator.content
}
