/*
 * Parses an optional "uri" argument and opens DoodleScreen with it, the ratio argument, the stored
 * controller and padding, and the draft flag fixed to false.
 */
package com.synelor.ducduc.ui

import android.net.Uri
import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.Dp
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.synelor.ducduc.ui.screens.draw.DoodleScreen

internal class DoodleModeImageDestination (
    private val navController: NavHostController,
    private val topPadding : Dp,
) {
    @Composable
    fun invoke(
        scope: AnimatedContentScope,
        navBackStackEntry: NavBackStackEntry
    ) {
        // Null when the entry has no arguments or no "uri" key; otherwise the raw string is parsed
        // as given.
        val localUri = navBackStackEntry.arguments?.getString("uri")?.let {
            Uri.parse(it)
        }
        DoodleScreen(
            navController,
            topPadding,
            navBackStackEntry.arguments?.getFloat("ratio")?: 1f,
            localUri,
            false
        )
    }
}
