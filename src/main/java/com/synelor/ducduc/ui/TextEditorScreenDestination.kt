/*
 * Presents the text editor screen as a navigation destination, giving it the same navigation
 * controller and top padding on every call, since both are fixed constructor properties.
 */
package com.synelor.ducduc.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.Dp
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import com.synelor.ducduc.ui.screens.canvasitems.TextEditorScreen


internal class TextEditorScreenDestination(
    private val navController: NavHostController,
    private val topPadding: Dp
) {
    @Composable
    fun invoke(
        animatedScope: AnimatedContentScope,
        backStackEntry: NavBackStackEntry
    ) {
        TextEditorScreen(navController, topPadding)
    }

}
