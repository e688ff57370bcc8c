/*
 * Wraps the profile editing screen as a navigation destination body. It holds the controller and
 * top padding so that invoke can pass them on without reading any back-stack arguments.
 */
package com.synelor.ducduc.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.Dp
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.synelor.ducduc.ui.screens.profile.edit.EditProfileScreen

class ComposableEditProfileScreen(
    val navController: NavHostController,
    val topPadding: Dp,
) {
    @Composable
    fun invoke(
        scope: AnimatedContentScope,
        backStackEntry: NavBackStackEntry
    ) {
        EditProfileScreen(navController, topPadding)
    }

}
