/*
 * Opens PublishPostScreen with only the stored controller and top padding; nothing is read from
 * the back-stack entry.
 */
package com.synelor.ducduc.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.Dp
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.synelor.ducduc.ui.screens.publish.PublishPostScreen

/**
 * Keeps no per-entry state: the controller and padding are fixed at construction and forwarded on
 * every invoke.
 */
internal class PublishPostDestination (
    private val navController: NavHostController,
    private val topPadding : Dp
) {
    @Composable
    fun invoke(
        scope: AnimatedContentScope,
        backStackEntry: NavBackStackEntry
    ) {
        PublishPostScreen(
            navController,
            topPadding
        )
    }
}
