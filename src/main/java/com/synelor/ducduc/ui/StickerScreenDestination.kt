/*
 * Hosts the sticker screen at a navigation route, handing it the navigation controller and top
 * padding fixed when this destination object was constructed, with no per-entry arguments.
 */
package com.synelor.ducduc.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.Dp
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import com.synelor.ducduc.ui.screens.canvasitems.StickerScreen


internal class StickerScreenDestination(
    private val navController: NavHostController,
    private val topPadding: Dp
) {
    @Composable
    fun invoke(
        animatedScope: AnimatedContentScope,
        backStackEntry: NavBackStackEntry
    ) {
        StickerScreen(navController, topPadding)
    }

}
