/*
 * Hosts the settings screen as a navigation destination body. It forwards the controller and top
 * padding set at construction and reads nothing from the back-stack entry.
 */
package com.synelor.ducduc.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.Dp
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.synelor.ducduc.ui.screens.settings.SettingsScreen

class ComposableSettingsScreen(
    val navController: NavHostController,
    val topPadding: Dp
) {
    @Composable
    fun invoke(
        scope: AnimatedContentScope,
        backStackEntry: NavBackStackEntry
    ) {
        SettingsScreen(navController, topPadding)
    }

}
