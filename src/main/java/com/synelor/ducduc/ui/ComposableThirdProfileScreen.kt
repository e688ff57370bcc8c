/*
 * Shows ThirdProfileScreen for the "userId" back-stack argument, passing the held controller and
 * top padding along with it.
 */
package com.synelor.ducduc.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.Dp
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.synelor.ducduc.ui.screens.profile.ThirdProfileScreen

class ComposableThirdProfileScreen(
    val navController: NavHostController,
    val topPadding: Dp,
) {
    @Composable
    fun invoke(
        scope: AnimatedContentScope,
        backStackEntry: NavBackStackEntry
    ) {
        // Unlike the other string arguments in these wrappers, a missing userId stays null. It is
        // passed on as null, and it comes after the padding instead of before it.
        val userId = backStackEntry.arguments?.getString("userId")
        ThirdProfileScreen(navController, topPadding, userId)
    }

}
