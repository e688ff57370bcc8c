/*
 * Shows RecommendScreen and passes the top padding by name as appBarHeight, so argument order does
 * not matter. The back stack entry is never read.
 */
package com.synelor.ducduc.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.Dp
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.synelor.ducduc.ui.screens.recommend.RecommendScreen

@Composable
fun AnimatedContentScope.RecommendDestination(
    backStackEntry: NavBackStackEntry,
    navController: NavHostController,
    topPadding: Dp,
) {
    RecommendScreen(
        navController,
        appBarHeight = topPadding,
    )
}
