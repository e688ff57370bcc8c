/*
 * Composes the background crop screen for one image: invoke takes the uri string from the
 * back-stack entry, parses it into a Uri and hands it to BackgroundCropScreen with the controller
 * and top padding fixed at construction.
 */
package com.synelor.ducduc.ui

import android.net.Uri
import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.Dp
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.synelor.ducduc.ui.screens.profile.edit.BackgroundCropScreen

class BackgroundCropDestination(
    private val navController: NavHostController,
    private val topPadding: Dp
) {

    @Composable
    fun invoke(
        animatedScope: AnimatedContentScope,
        backStackEntry: NavBackStackEntry
    ) {
        val uriComponent = backStackEntry.arguments?.getString("uri")
        // With no uri argument imageUri is null, and the crop screen receives that null unchanged.
        val uri = uriComponent?.let { Uri.parse(it) }
        BackgroundCropScreen(
            navController = navController,
            imageUri = uri,
            topPadding = topPadding
        )
    }

}
