/*
 * Reads a ratio and a draft flag from a back-stack entry and opens DoodleScreen with them, the
 * stored controller and padding, and a null URI.
 */
package com.synelor.ducduc.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.Dp
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.synelor.ducduc.ui.screens.draw.DoodleScreen

internal class DoodleModeDraftDestination (
    private val navController: NavHostController,
    private val topPadding : Dp,
) {
    @Composable
    fun invoke(
        scope: AnimatedContentScope,
        navBackStackEntry: NavBackStackEntry
    ) {
        DoodleScreen(
            navController,
            topPadding,
            navBackStackEntry.arguments?.getFloat("ratio")?: 1f,
            null,
            navBackStackEntry.arguments?.getBoolean("draft") ?: false
        )
    }
}
