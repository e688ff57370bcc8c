package com.synelor.ducduc.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composer
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import com.synelor.ducduc.ui.screens.draw.ModeSelectScreen_uFdPcIQ

import kotlin.jvm.functions.Function4

/**
 * Navigation content for the mode select screen, passing only the controller and padding captured
 * at construction, with no back-stack arguments.
 */
internal class ModeSelectScreenDestination(
    private val navController: NavHostController,
    private val topPadding: Float
) : Function4<AnimatedContentScope, NavBackStackEntry, Composer, Int, Unit> {
    override fun invoke(
        p1: AnimatedContentScope,
        p2: NavBackStackEntry,
        p3: Composer,
        p4: Int
    ) {
        ModeSelectScreen_uFdPcIQ(navController, topPadding)
    }

}
