package com.synelor.ducduc.ui.screens.template

import androidx.compose.runtime.Composable
import com.synelor.ducduc.ui.components.atoms.pullrefresh.UltraSwipeRefreshState

/**
 * Shared composable lambdas used by the template screen's pull-to-refresh.
 */
object ComposableSingletonsTemplateScreenV3Kt {
	/**
	 * Both read object-held lambdas, so every caller gets the same instance rather than a new one.
	 */
	internal val lambda_1: @Composable (UltraSwipeRefreshState) -> Unit =
		ComposableSingletonsTemplateScreenV3Kt1.lambda
	internal val lambda_2: @Composable (UltraSwipeRefreshState) -> Unit =
		ComposableSingletonsTemplateScreenV3Kt2.lambda
}
