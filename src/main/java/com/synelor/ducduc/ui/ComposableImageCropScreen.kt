/*
 * Turns the image crop destination's "uri" back-stack argument into an Uri. It hands that Uri,
 * with the held controller and top padding, to ImageCropScreen.
 */
package com.synelor.ducduc.ui

import android.net.Uri
import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.Dp
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.synelor.ducduc.ui.screens.profile.edit.ImageCropScreen

class ComposableImageCropScreen(
    val navController: NavHostController,
    val topPadding: Dp,
) {
    @Composable
    fun invoke(
        scope: AnimatedContentScope,
        backStackEntry: NavBackStackEntry
    ) {
        // A missing argument or absent bundle gives null instead of a parsed value, so
        // ImageCropScreen must accept a null Uri.
        val uri = backStackEntry.arguments?.getString("uri")?.let { Uri.parse(it) }
        ImageCropScreen(navController, uri, topPadding)
    }
}
