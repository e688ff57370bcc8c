/*
 * Shows the same LoginScreen with the same two arguments as LoginDestination. No route argument is
 * read, so both destinations render identically.
 */
package com.synelor.ducduc.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.Dp
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.synelor.ducduc.ui.screens.login.LoginScreen

@Composable
fun AnimatedContentScope.PhoneLoginDestination(
    backStackEntry: NavBackStackEntry,
    navController: NavHostController,
    topPadding: Dp,
) {
    LoginScreen(
        navController,
        topPadding,
    )
}
