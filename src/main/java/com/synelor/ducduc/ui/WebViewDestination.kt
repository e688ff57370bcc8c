/*
 * Composes a web view screen from route arguments: invoke reads a uri string and a title from the
 * back-stack entry and passes them, with the controller and top padding, to WebViewScreen.
 */
package com.synelor.ducduc.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.Dp
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.synelor.ducduc.ui.screens.WebViewScreen

class WebViewDestination(
    private val navController: NavHostController,
    private val topPadding: Dp
) {

    @Composable
    fun invoke(
        animatedScope: AnimatedContentScope,
        backStackEntry: NavBackStackEntry
    ) {
        val uri = backStackEntry.arguments?.getString("uri")
        // Title falls back to an empty string, so the screen always gets a non-null title, while
        // uri stays nullable and is passed through as is.
        val title = backStackEntry.arguments?.getString("title") ?: ""
        WebViewScreen(navController, title, topPadding, uri)
    }
}
