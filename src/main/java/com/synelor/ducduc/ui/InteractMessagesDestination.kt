/*
 * Shows InteractMessagesScreen for a message type taken from the route arguments, followed by the
 * nav controller and top padding.
 */
package com.synelor.ducduc.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.Dp
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.synelor.ducduc.ui.screens.message.interact.InteractMessagesScreen

@Composable
fun AnimatedContentScope.InteractMessagesDestination(
    backStackEntry: NavBackStackEntry,
    navController: NavHostController,
    topPadding: Dp,
) {
    // A null type, whether from a missing key or a null bundle, reaches the screen as an empty
    // string rather than null.
    val type = backStackEntry.arguments?.getString("type")
    InteractMessagesScreen(
        type ?: "",
        navController,
        topPadding,
    )
}
