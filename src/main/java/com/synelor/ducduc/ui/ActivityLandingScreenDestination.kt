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
        p1: AnimatedContentScope,
        p2: NavBackStackEntry
    ) {
        // A missing arguments bundle or a missing "activityId" key becomes an empty string, so the
        // screen never receives a null id.
        ActivityLandingScreen(
            navController,
            p2.arguments?.getString("activityId")?:"",
            topPadding
        )
    }

}
