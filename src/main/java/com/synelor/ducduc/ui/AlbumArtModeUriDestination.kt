/*
 * Composes the album art drawing screen from an image URI: invoke reads the ratio and a uri string
 * from the back-stack entry, parses the string into a Uri, and always opens the screen with draft
 * set to false.
 */
package com.synelor.ducduc.ui

import android.net.Uri
import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.Dp
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.synelor.ducduc.ui.screens.draw.AlbumArtModeScreen

class AlbumArtModeUriDestination(
    private val navController: NavHostController,
    private val topPadding: Dp
) {

    @Composable
    fun invoke(
        animatedScope: AnimatedContentScope,
        backStackEntry: NavBackStackEntry
    ) {
        val ratio = backStackEntry.arguments?.getFloat("ratio") ?: 1f
        val uriComponent = backStackEntry.arguments?.getString("uri")
        // A missing uri argument leaves initUri null instead of calling Uri.parse, so the screen
        // then starts without an image.
        val initUri = uriComponent?.let { Uri.parse(it) }
        AlbumArtModeScreen(
            navController, topPadding, false, initUri, ratio
        )
    }
}
