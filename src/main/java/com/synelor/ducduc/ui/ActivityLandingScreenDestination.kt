/*
 * Opens the activity landing screen for a navigation entry, passing the stored controller and top
 * padding along with an activity id.
 */
package com.synelor.ducduc.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.Dp
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import com.synelor.ducduc.ui.screens.activitylanding.ActivityLandingScreen


internal class ActivityLandingScreenDestination(
    private val navController: NavHostController,
    private val topPadding: Dp
) {
    @Composable
    fun invoke(
        animatedScope: AnimatedContentScope,
        backStackEntry: NavBackStackEntry
    ) {
        // A missing arguments bundle or an absent "activityId" key gives an empty id string rather
        // than null.
        ActivityLandingScreen(
            navController,
            backStackEntry.arguments?.getString("activityId")?:"",
            topPadding
        )
    }

}
