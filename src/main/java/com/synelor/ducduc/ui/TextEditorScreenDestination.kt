package com.synelor.ducduc.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composer
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import com.synelor.ducduc.ui.screens.canvasitems.TextEditorScreen_RfXq3Jk

import kotlin.jvm.functions.Function4

/**
 * Navigation content for the text editor screen; the controller and top padding are set once at
 * construction and reused each render.
 */
internal class TextEditorScreenDestination(
    private val navController: NavHostController,
    private val topPadding: Float
) : Function4<AnimatedContentScope, NavBackStackEntry, Composer, Int, Unit> {
    override fun invoke(
        p1: AnimatedContentScope,
        p2: NavBackStackEntry,
        p3: Composer,
        p4: Int
    ) {
        TextEditorScreen_RfXq3Jk(navController, topPadding)
    }

}
