/*
 * Binds the language settings screen to a navigation destination body. invoke reads no route
 * arguments and forwards the controller and top padding captured at construction.
 */
package com.synelor.ducduc.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.Dp
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.synelor.ducduc.ui.screens.settings.LanguageSettingScreen

class ComposableLanguageSettingsScreen(
    val navController: NavHostController,
    val topPadding: Dp,
) {
    @Composable
    fun invoke(
        scope: AnimatedContentScope,
        backStackEntry: NavBackStackEntry
    ) {
        // The padding is passed as given, so the screen decides how to apply it.
        LanguageSettingScreen(navController, topPadding)
    }
}
