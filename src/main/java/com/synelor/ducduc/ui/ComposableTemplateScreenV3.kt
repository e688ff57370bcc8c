/*
 * Maps the template destination's "tid" argument to TemplateScreenV3. The argument goes along with
 * the controller and top padding given at construction.
 */
package com.synelor.ducduc.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.Dp
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.synelor.ducduc.ui.screens.template.TemplateScreenV3

class ComposableTemplateScreenV3(
    val navController: NavHostController,
    val topPadding: Dp,
) {

    @Composable
    fun invoke(
        scope: AnimatedContentScope,
        backStackEntry: NavBackStackEntry
    ) {
        // With no "tid" argument, or no argument bundle at all, the screen receives an empty
        // string instead of null.
        val tid = backStackEntry.arguments?.getString("tid") ?: ""
        TemplateScreenV3(
            navController,
            tid,
            topPadding,
        )
    }
}
