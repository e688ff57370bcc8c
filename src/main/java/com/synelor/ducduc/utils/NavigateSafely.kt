/*
 * Wraps NavController.navigate so that navigating to the route already shown does nothing. When a
 * SharedViewModel is passed, it records the route left before moving to a board route.
 * navigateAsStartSafely builds on navigateSafely: its builder clears back to the graph's start
 * destination, with no state restore and zeroed animations.
 */
package com.synelor.ducduc.utils

import androidx.navigation.NavController
import androidx.navigation.NavDestination
import androidx.navigation.NavGraph.Companion.findStartDestination
import androidx.navigation.NavOptionsBuilder
import com.synelor.ducduc.ui.SharedViewModel

/**
 * Its builder runs after navigateSafely's defaults, so restoreState ends up false and the back
 * stack is popped to the start destination.
 */
fun NavController.navigateAsStartSafely(route: String) {
    this.navigateSafely(
        route = route,
        builder = {
            launchSingleTop = true
            restoreState = false
            popUpTo(graph.findStartDestination().id) {
                saveState = false
                inclusive = false
            }
            anim {
                enter = 0
                exit = 0
                popEnter = 0
                popExit = 0
            }
        }
    )
}

fun NavController.navigateSafely(
    route: String,
    popUpTo: String? = null,
    singleTop: Boolean = true,
    sharedViewModel: SharedViewModel? = null,
    builder: NavOptionsBuilder.() -> Unit = {}
) {
    val currentRoute = currentBackStackEntry?.destination?.route
    // Done before the same-route check, so routeBeforeBoard is written even when no navigation
    // follows. Example: from "home" to "doodle/5", routeBeforeBoard becomes "home".
    if (sharedViewModel != null && (route.startsWith("freestyle") || route.startsWith("inpaint") ||
        route.startsWith("doodle") || route.startsWith("line_art")
                || route.startsWith("album_art"))) {
        sharedViewModel.routeBeforeBoard = currentRoute
    }

    // This is an exact match against the current destination's route string.
    if (currentRoute == route) return

    navigate(route) {
        saveState() // 保存栈状态
        this.launchSingleTop = singleTop // 路由单例
        restoreState = true
        popUpTo?.let {
            popUpTo(it) { inclusive = true }
        }
        // The caller's builder is applied last, so its settings override the ones above.
        builder()
    }
}
/**
 * The same navigation for callers that pass the NavController as the first argument.
 */
@JvmName("navigateSafelyWith")
fun navigateSafely(
    navController: NavController,
    route: String,
    popUpTo: String? = null,
    singleTop: Boolean = true,
    sharedViewModel: SharedViewModel? = null,
    builder: NavOptionsBuilder.() -> Unit = {}
) = navController.navigateSafely(route, popUpTo, singleTop, sharedViewModel, builder)

/**
 * Climbs the parent chain from the current destination to the outermost graph, and returns
 * navController.graph if there is no back stack entry.
 */
private fun findStartDestination(navController: NavController): NavDestination {
    var startDestination = navController.currentBackStackEntry?.destination
    while (startDestination?.parent != null) {
        startDestination = startDestination.parent
    }
    return startDestination ?: navController.graph
}
