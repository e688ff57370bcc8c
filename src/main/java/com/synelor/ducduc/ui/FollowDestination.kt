/*
 * Shows FollowScreen with an integer index taken from the route arguments, followed by the nav
 * controller and top padding.
 */
package com.synelor.ducduc.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.Dp
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.synelor.ducduc.ui.screens.follow.FollowScreen

@Composable
fun AnimatedContentScope.FollowDestination(
    backStackEntry: NavBackStackEntry,
    navController: NavHostController,
    topPadding: Dp,
) {
    // Bundle.getInt already returns 0 for a missing key. The fallback to 0 therefore matters only
    // when the arguments bundle itself is null.
    val index = backStackEntry.arguments?.getInt("index") ?: 0
    FollowScreen(
        index,
        navController,
        topPadding,
    )
}
