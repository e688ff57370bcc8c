package com.synelor.ducduc.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composer
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import com.synelor.ducduc.ui.screens.currency.CurrencyScreen_DzVHIIc

import kotlin.jvm.functions.Function4

/**
 * Navigation content for the currency screen, passing the controller and padding fixed at
 * construction and reading no back-stack arguments.
 */
internal class CurrencyScreenDestination(
    private val navController: NavHostController,
    private val topPadding: Float
) : Function4<AnimatedContentScope, NavBackStackEntry, Composer, Int, Unit> {
    override fun invoke(
        p1: AnimatedContentScope,
        p2: NavBackStackEntry,
        p3: Composer,
        p4: Int
    ) {
        CurrencyScreen_DzVHIIc(navController, topPadding)
    }

}
