/*
 * Places the system message screen behind a navigation destination; invoke must run inside
 * composition and hands the screen the controller and top padding captured by the constructor.
 */
package com.synelor.ducduc.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.Dp
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import com.synelor.ducduc.ui.screens.message.system.SystemMessageScreen


internal class SystemMessageScreenDestination(
    private val navController: NavHostController,
    private val topPadding: Dp
) {
    @Composable
    fun invoke(
        animatedScope: AnimatedContentScope,
        backStackEntry: NavBackStackEntry
    ) {
       SystemMessageScreen(navController, topPadding)
    }

}
