/*
 * Opens PublishScreen with the stored controller and top padding plus a "magic" flag read from the
 * back-stack entry.
 */
package com.synelor.ducduc.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.Dp
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.synelor.ducduc.ui.screens.publish.PublishScreen

internal class PublishDestination (
    private val navController: NavHostController,
    private val topPadding : Dp
) {
    @Composable
    fun invoke(
        scope: AnimatedContentScope,
        backStackEntry: NavBackStackEntry
    ) {
        PublishScreen(
            navController,
            topPadding,
            backStackEntry.arguments?.getBoolean("magic") ?: false
        )
    }
}
