/*
 * Exposes the check-in content as a lazy-list item and passes the navigation controller to
 * CheckinContent unchanged.
 */
package com.synelor.ducduc.ui.screens.task

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavController

@Composable
fun LazyItemScope.CheckinItem(navController: NavController) {
    CheckinContent(navController = navController)
}
