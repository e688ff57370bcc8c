/*
 * Composes the album art drawing screen in draft mode from route arguments: invoke reads a float
 * ratio and a boolean draft flag from the back-stack entry and passes them on with no starting
 * image URI.
 */
package com.synelor.ducduc.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.Dp
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.synelor.ducduc.ui.screens.draw.AlbumArtModeScreen

class AlbumArtModeDraftDestination(
    private val navController: NavHostController,
    private val topPadding: Dp
) {

    @Composable
    fun invoke(
        animatedScope: AnimatedContentScope,
        backStackEntry: NavBackStackEntry
    ) {
        // The elvis fallbacks cover only an entry with no arguments bundle; for a bundle without
        // the key, getFloat and getBoolean return their own defaults, 0f and false.
        val ratio = backStackEntry.arguments?.getFloat("ratio") ?: 1f
        val draft = backStackEntry.arguments?.getBoolean("draft") ?: false
        // Positional order is controller, padding, draft, initial URI, ratio, so the null fills
        // the URI slot that AlbumArtModeUriDestination fills.
        AlbumArtModeScreen(
            navController, topPadding, draft, null, ratio
        )
    }
}
