/*
 * Composes the line art drawing screen from route arguments: invoke reads the ratio and the draft
 * flag from the back-stack entry and passes them with a null third argument to LineArtModeScreen.
 */
package com.synelor.ducduc.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.Dp
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.synelor.ducduc.ui.screens.draw.LineArtModeScreen

class LineArtModeDestination(
    private val navController: NavHostController,
    private val topPadding: Dp
) {

    @Composable
    fun invoke(
        animatedScope: AnimatedContentScope,
        backStackEntry: NavBackStackEntry
    ) {
        val ratio = backStackEntry.arguments?.getFloat("ratio") ?: 1f
        val draft = backStackEntry.arguments?.getBoolean("draft") ?: false
        // Here draft comes last, after the null slot and the ratio, unlike the album art and free
        // style screens, so check positions when editing this call.
        LineArtModeScreen(navController, topPadding, null, ratio, draft)
    }
}
