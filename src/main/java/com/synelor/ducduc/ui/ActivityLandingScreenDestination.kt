package com.synelor.ducduc.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composer
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import com.synelor.ducduc.ui.screens.activitylanding.ActivityLandingScreen_yBXNGS4

import kotlin.jvm.functions.Function4

internal class ActivityLandingScreenDestination(
    private val navController: NavHostController,
    private val topPadding: Float
) : Function4<AnimatedContentScope, NavBackStackEntry, Composer, Int, Unit> {
    override fun invoke(
        p1: AnimatedContentScope,
        p2: NavBackStackEntry,
        p3: Composer,
        p4: Int
    ) {
        // A missing arguments bundle or a missing "activityId" key becomes an empty string, so the
        // screen never receives a null id.
        ActivityLandingScreen_yBXNGS4(
            navController,
            p2.arguments?.getString("activityId")?:"",
            topPadding
        )
    }

}
