package com.synelor.ducduc.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composer
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import com.synelor.ducduc.ui.screens.message.system.SystemMessageScreen_uFdPcIQ

import kotlin.jvm.functions.Function4

/**
 * Navigation content for the system message screen, forwarding the controller and top padding held
 * since construction, with no route arguments.
 */
internal class SystemMessageScreenDestination(
    private val navController: NavHostController,
    private val topPadding: Float
) : Function4<AnimatedContentScope, NavBackStackEntry, Composer, Int, Unit> {
    override fun invoke(
        p1: AnimatedContentScope,
        p2: NavBackStackEntry,
        p3: Composer,
        p4: Int
    ) {
       SystemMessageScreen_uFdPcIQ(navController, topPadding)
    }

}
