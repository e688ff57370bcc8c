package com.synelor.ducduc.ui.screens.template

import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.dp
import com.synelor.ducduc.ui.components.atoms.pullrefresh.SwipeRefreshHeader
import com.synelor.ducduc.ui.components.atoms.pullrefresh.UltraSwipeRefreshState
import com.synelor.ducduc.ui.theme.tabIndicatorDefaultColor

/**
 * Content uses the indicator color at 20% alpha over a background of the full color; zero elevation
 * draws no shadow.
 */
internal object TemplateRefreshHeader {
	// Pull-to-refresh header tinted with the tab indicator color
	val content: @Composable (UltraSwipeRefreshState) -> Unit = {
		SwipeRefreshHeader(
			it,
			contentColor = tabIndicatorDefaultColor.copy(alpha = 0.2f),
			backgroundColor = tabIndicatorDefaultColor,
			elevation = 0.dp,
		)
	}
}
