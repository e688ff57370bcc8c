/*
 * Adapts the account security screen to a navigation destination: invoke has the signature of a
 * Navigation Compose destination body. It forwards only the controller and top padding held since
 * construction.
 */
package com.synelor.ducduc.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.Dp
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.synelor.ducduc.ui.screens.settings.AccountSecurityScreen

/**
 * Holds the controller and padding for the whole lifetime of the wrapper, so every invoke passes
 * the same pair.
 */
class ComposableAccountSecurityScreen(
    val navController: NavHostController,
    val topPadding: Dp,
) {
    @Composable
    fun invoke(
        scope: AnimatedContentScope,
        backStackEntry: NavBackStackEntry
    ) {
        AccountSecurityScreen(navController, topPadding)
    }
}
