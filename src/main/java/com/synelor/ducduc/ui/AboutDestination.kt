/*
 * Wraps the about screen as a navigation destination: the constructor fixes the navigation
 * controller and top padding, and each call to invoke composes AboutScreen with just those two
 * values, reading no route arguments.
 */
package com.synelor.ducduc.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.Dp
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.synelor.ducduc.ui.screens.settings.AboutScreen

class AboutDestination(
    private val navController: NavHostController,
    private val topPadding: Dp
) {

    @Composable
    fun invoke(
        animatedScope: AnimatedContentScope,
        backStackEntry: NavBackStackEntry
    ) {
        AboutScreen(
            navController = navController, topPadding = topPadding
        )
    }
}
