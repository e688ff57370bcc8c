package com.synelor.ducduc.ui.screens.main

import androidx.activity.ComponentActivity
import androidx.core.view.WindowCompat
import com.synelor.ducduc.ui.NavigationItem
import com.synelor.ducduc.ui.SharedViewModel

/**
 * The profile pages and the image preview draw a dark top under the status bar, so they get light
 * status-bar icons; every other route gets dark ones. A null route counts as any other route.
 */
fun routeChanged(route: String?, activity: ComponentActivity) {
    val darkTop = route != null && (route.startsWith(NavigationItem.Profile.route) ||
            route.startsWith(NavigationItem.UserInfo.route) || route.startsWith("general_image_preview"))
    WindowCompat.getInsetsController(activity.window, activity.window.decorView)
        .isAppearanceLightStatusBars = !darkTop
}

/**
 * Closes the creation sheet on a route change, so a sheet opened on one page does not stay over the
 * next one.
 */
fun observeRoute(sharedViewModel: SharedViewModel) {
    sharedViewModel.modelSelectSheetVisible = false
}
