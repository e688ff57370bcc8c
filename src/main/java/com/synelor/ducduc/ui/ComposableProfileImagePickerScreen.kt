/*
 * Presents ProfileImagePickerScreen as a navigation destination body. It reads no route arguments,
 * only passing on the controller and the top padding it was built with.
 */
package com.synelor.ducduc.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.Dp
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.synelor.ducduc.ui.screens.profile.edit.ProfileImagePickerScreen

class ComposableProfileImagePickerScreen(
    val navController: NavHostController,
    val topPadding: Dp,
) {
    @Composable
    fun invoke(
        scope: AnimatedContentScope,
        backStackEntry: NavBackStackEntry
    ) {
        ProfileImagePickerScreen(navController, topPadding)
    }

}
