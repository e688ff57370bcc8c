package com.synelor.ducduc.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composer
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import com.synelor.ducduc.ui.screens.canvasitems.StickerScreen_RfXq3Jk

import kotlin.jvm.functions.Function4

/**
 * Navigation content for the sticker screen, holding the controller and top padding fixed at
 * construction so every render gets them.
 */
internal class StickerScreenDestination(
    private val navController: NavHostController,
    private val topPadding: Float
) : Function4<AnimatedContentScope, NavBackStackEntry, Composer, Int, Unit> {
    override fun invoke(
        p1: AnimatedContentScope,
        p2: NavBackStackEntry,
        p3: Composer,
        p4: Int
    ) {
        StickerScreen_RfXq3Jk(navController, topPadding)
    }

}
