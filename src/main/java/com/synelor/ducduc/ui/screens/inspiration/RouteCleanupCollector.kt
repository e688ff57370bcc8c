/*
 * Collects back stack entries and calls cleanupAllResources whenever the destination's route is
 * anything other than "inspiration", including a null route.
 */
package com.synelor.ducduc.ui.screens.inspiration

import androidx.navigation.NavBackStackEntry
import kotlinx.coroutines.flow.FlowCollector

class RouteCleanupCollector(
    private val viewModel: InspirationViewModel
) : FlowCollector<NavBackStackEntry> {
    override suspend fun emit(value: NavBackStackEntry) {
        // 当路由改变时，清理旧的资源
        if (value.destination.route != "inspiration") {
            viewModel.cleanupAllResources()
        }
    }
}
