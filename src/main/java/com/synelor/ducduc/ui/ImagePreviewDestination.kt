/*
 * Opens ImagePreviewDialogScreen from the entry's string arguments "user", "url" and "cap",
 * passing null in the third position alongside the stored controller and padding.
 */
package com.synelor.ducduc.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.Dp
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.synelor.ducduc.ui.screens.preview.ImagePreviewDialogScreen

internal class ImagePreviewDestination (
    private val navController: NavHostController,
    private val topPadding : Dp
) {
    @Composable
    fun invoke(
        scope: AnimatedContentScope,
        navBackStackEntry: NavBackStackEntry
    ) {
        ImagePreviewDialogScreen(
            navController,
            topPadding,
            null,
            navBackStackEntry.arguments?.getString("user") ?: "",
            navBackStackEntry.arguments?.getString("url"),
            navBackStackEntry.arguments?.getString("cap")?.toInt()
        )
    }
}
