/*
 * Composes the free style drawing screen from route arguments: invoke reads a float ratio and a
 * boolean draft flag from the back-stack entry and passes both, after the controller and top
 * padding, to FreeStyleModeScreen.
 */
package com.synelor.ducduc.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.Dp
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.synelor.ducduc.ui.screens.draw.FreeStyleModeScreen

class FreeStyleModeDestination(
    private val navController: NavHostController,
    private val topPadding: Dp
) {

    @Composable
    fun invoke(
        animatedScope: AnimatedContentScope,
        backStackEntry: NavBackStackEntry
    ) {
        // The 1f default applies only when the entry carries no arguments bundle; an absent ratio
        // key inside a bundle makes getFloat return 0f.
        val ratio = backStackEntry.arguments?.getFloat("ratio") ?: 1f
        val draft = backStackEntry.arguments?.getBoolean("draft") ?: false

        FreeStyleModeScreen(
            navController, topPadding, draft, ratio
        )
    }
}
