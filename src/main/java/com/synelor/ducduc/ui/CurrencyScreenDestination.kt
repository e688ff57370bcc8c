/*
 * Shows the currency screen as a navigation destination: the constructor captures the host's
 * navigation controller and top padding, and the composable invoke forwards exactly those two
 * values to the screen.
 */
package com.synelor.ducduc.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.Dp
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import com.synelor.ducduc.ui.screens.currency.CurrencyScreen


internal class CurrencyScreenDestination(
    private val navController: NavHostController,
    private val topPadding: Dp
) {
    @Composable
    fun invoke(
        animatedScope: AnimatedContentScope,
        backStackEntry: NavBackStackEntry
    ) {
        CurrencyScreen(navController, topPadding)
    }

}
