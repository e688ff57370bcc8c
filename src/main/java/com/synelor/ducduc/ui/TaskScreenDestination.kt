package com.synelor.ducduc.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composer
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import com.synelor.ducduc.ui.screens.task.TaskScreen_DzVHIIc

import kotlin.jvm.functions.Function4

/**
 * Navigation content for the task screen; only the captured controller and top padding reach the
 * screen on each render.
 */
internal class TaskScreenDestination(
    private val navController: NavHostController,
    private val topPadding: Float
) : Function4<AnimatedContentScope, NavBackStackEntry, Composer, Int, Unit> {
    override fun invoke(
        p1: AnimatedContentScope,
        p2: NavBackStackEntry,
        p3: Composer,
        p4: Int
    ) {
        TaskScreen_DzVHIIc(navController, topPadding)
    }

}
