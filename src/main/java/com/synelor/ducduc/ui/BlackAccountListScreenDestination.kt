package com.synelor.ducduc.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composer
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import com.synelor.ducduc.ui.screens.settings.BlackAccountListScreen_DzVHIIc

import kotlin.jvm.functions.Function4

/**
 * Navigation content for the blocked account list screen; the screen reads no back-stack
 * arguments, only the captured controller and padding.
 */
internal class BlackAccountListScreenDestination(
    private val navController: NavHostController,
    private val topPadding : Float
): Function4<AnimatedContentScope, NavBackStackEntry, Composer, Int, Unit> {
    override fun invoke(
        p1: AnimatedContentScope,
        p2: NavBackStackEntry,
        p3: Composer,
        p4: Int
    ) {
        BlackAccountListScreen_DzVHIIc(navController, topPadding)
    }

}
