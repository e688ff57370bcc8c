/*
 * Route entry that shows LoginScreen, passing the nav controller and top padding positionally. The
 * back stack entry is accepted but never read.
 */
package com.synelor.ducduc.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.Dp
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.synelor.ducduc.ui.screens.login.LoginScreen

@Composable
fun AnimatedContentScope.LoginDestination(
    backStackEntry: NavBackStackEntry,
    navController: NavHostController,
    topPadding: Dp,
) {
    LoginScreen(
        navController,
        topPadding,
    )
}
