/*
 * Wraps the background preview screen as a navigation destination; invoke reads no route arguments
 * and composes BackgroundPreviewScreen with just the navigation controller and top padding fixed
 * when the destination was constructed.
 */
package com.synelor.ducduc.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.Dp
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.synelor.ducduc.ui.screens.profile.edit.BackgroundPreviewScreen

class BackgroundPreviewDestination(
    private val navController: NavHostController,
    private val topPadding: Dp
) {

    @Composable
    fun invoke(
        animatedScope: AnimatedContentScope,
        backStackEntry: NavBackStackEntry
    ) {
        BackgroundPreviewScreen(
            navController = navController, topPadding = topPadding
        )
    }

}
