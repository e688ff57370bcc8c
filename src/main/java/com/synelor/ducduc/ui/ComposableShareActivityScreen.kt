/*
 * Opens ShareActivityScreen from a destination whose route carries "stageId" and "code" arguments.
 * It reads both as strings from the back-stack entry and passes them on with the held controller
 * and top padding.
 */
package com.synelor.ducduc.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.Dp
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.synelor.ducduc.ui.screens.recommend.activity.ShareActivityScreen

class ComposableShareActivityScreen(
    val navController: NavHostController,
    val topPadding: Dp,
) {

    @Composable
    fun invoke(
        scope: AnimatedContentScope,
        backStackEntry: NavBackStackEntry
    ) {
        // A missing argument becomes an empty string, so the screen always gets non-null values;
        // for example, a route without "code" passes "" for code.
        val stageId = backStackEntry.arguments?.getString("stageId") ?: ""
        val code = backStackEntry.arguments?.getString("code") ?: ""
        // Positional in the screen's parameter order: code first, then stageId, both plain Strings.
        ShareActivityScreen(
            navController,
            code,
            stageId,
            topPadding,
        )
    }
}
