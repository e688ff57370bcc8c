/*
 * Wraps the notification settings screen as a navigation destination; invoke ignores route
 * arguments and composes NotificationSettingsScreen with the navigation controller and top padding
 * supplied to the constructor.
 */
package com.synelor.ducduc.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.Dp
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.synelor.ducduc.ui.screens.settings.NotificationSettingsScreen

class NotificationSettingsDestination(
    private val navController: NavHostController,
    private val topPadding: Dp
) {

    @Composable
    fun invoke(
        animatedScope: AnimatedContentScope,
        backStackEntry: NavBackStackEntry
    ) {
        NotificationSettingsScreen(
            navController = navController, topPadding = topPadding
        )
    }
}
