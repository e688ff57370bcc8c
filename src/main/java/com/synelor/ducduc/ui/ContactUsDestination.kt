/*
 * Wraps the contact us screen as a navigation destination; invoke reads nothing from the
 * back-stack entry and composes ContactUsScreen with the navigation controller and top padding
 * held since construction.
 */
package com.synelor.ducduc.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.Dp
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.synelor.ducduc.ui.screens.settings.ContactUsScreen

class ContactUsDestination(
    private val navController: NavHostController,
    private val topPadding: Dp
) {

    @Composable
    fun invoke(
        animatedScope: AnimatedContentScope,
        backStackEntry: NavBackStackEntry
    ) {
        ContactUsScreen(
            navController = navController, topPadding = topPadding
        )
    }
}
