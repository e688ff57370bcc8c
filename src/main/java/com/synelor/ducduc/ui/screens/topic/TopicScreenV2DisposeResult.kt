/*
 * Supplies the dispose step of a DisposableEffect. When the effect leaves composition, it reads
 * the route that navigation has moved to and clears the shared topic unless that route starts with
 * one of the listed prefixes.
 */
package com.synelor.ducduc.ui.screens.topic

import androidx.compose.runtime.DisposableEffectResult
import androidx.navigation.NavController

import com.synelor.ducduc.ui.SharedViewModel

/**
 * 退出页面时，若非进入创作页面，选择的话题置空
 */
class TopicScreenV2DisposeResult(
    private val navController: NavController,
    private val sharedViewModel: SharedViewModel,
) : DisposableEffectResult {
    override fun dispose() {
        // A missing destination or route becomes an empty string, which matches no prefix, so the
        // topic is cleared.
        val currentRoute = navController.currentDestination?.route ?: ""
        // Matching is by prefix, so a route such as "publish/abc" keeps the topic while "topic/5"
        // clears it.
        if (!currentRoute.startsWith("freestyle") &&
            !currentRoute.startsWith("inpaint") &&
            !currentRoute.startsWith("doodle") &&
            !currentRoute.startsWith("line_art") &&
            !currentRoute.startsWith("album_art") &&
            !currentRoute.startsWith("mode_select") &&
            !currentRoute.startsWith("publish") &&
            !currentRoute.startsWith("AIMagic")) {
            sharedViewModel.setCurTopic(null)
        }
    }
}
