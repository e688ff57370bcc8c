/*
 * Reads an optional "uri" argument from the back-stack entry and opens PublishImageCropScreen with
 * the stored controller, that Uri and the top padding.
 */
package com.synelor.ducduc.ui

import android.net.Uri
import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.Dp
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.synelor.ducduc.ui.screens.publish.PublishImageCropScreen

internal class PublishImageCropDestination (
    private val navController: NavHostController,
    private val topPadding : Dp
) {
    @Composable
    fun invoke(
        scope: AnimatedContentScope,
        navBackStackEntry: NavBackStackEntry
    ) {
        // Null when the bundle or the key is missing; that null is passed straight to the screen.
        val localUri = navBackStackEntry.arguments?.getString("uri")?.let {
            Uri.parse(it)
        }
        PublishImageCropScreen(
            navController,
            localUri,
            topPadding
        )
    }
}
