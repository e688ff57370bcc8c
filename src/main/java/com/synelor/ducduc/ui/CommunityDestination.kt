package com.synelor.ducduc.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.Dp
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.synelor.ducduc.ui.screens.community.CommunityScreen

/**
 * Route entry for CommunityScreen. The top padding is passed as the named padding argument.
 */
@Composable
fun AnimatedContentScope.CommunityDestination(
    backStackEntry: NavBackStackEntry,
    navController: NavHostController,
    topPadding: Dp,
) {
    CommunityScreen(
        navController,
        padding = topPadding,
    )
}
