/*
 * Connects a navigation destination to the task screen, forwarding the constructor's controller
 * and top padding each time invoke composes it; values from the back-stack entry are not passed
 * along.
 */
package com.synelor.ducduc.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.Dp
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import com.synelor.ducduc.ui.screens.task.TaskScreen


internal class TaskScreenDestination(
    private val navController: NavHostController,
    private val topPadding: Dp
) {
    @Composable
    fun invoke(
        animatedScope: AnimatedContentScope,
        backStackEntry: NavBackStackEntry
    ) {
        TaskScreen(navController, topPadding)
    }

}
