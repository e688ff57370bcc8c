/*
 * Shows the black account list screen for a navigation destination; the controller and top padding
 * are captured once by the constructor and handed unchanged to the screen each time invoke
 * composes.
 */
package com.synelor.ducduc.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.Dp
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import com.synelor.ducduc.ui.screens.settings.BlackAccountListScreen


internal class BlackAccountListScreenDestination(
    private val navController: NavHostController,
    private val topPadding: Dp
) {
    @Composable
    fun invoke(
        animatedScope: AnimatedContentScope,
        backStackEntry: NavBackStackEntry
    ) {
        BlackAccountListScreen(navController, topPadding)
    }

}
