/*
 * Bridges a navigation route to the mode select screen, which receives the stored controller and
 * top padding; no route argument is read, so nothing from the back-stack entry reaches the screen.
 */
package com.synelor.ducduc.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.Dp
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import com.synelor.ducduc.ui.screens.draw.ModeSelectScreen


internal class ModeSelectScreenDestination(
    private val navController: NavHostController,
    private val topPadding: Dp
) {
    @Composable
    fun invoke(
        animatedScope: AnimatedContentScope,
        backStackEntry: NavBackStackEntry
    ) {
        ModeSelectScreen(navController, topPadding)
    }

}
