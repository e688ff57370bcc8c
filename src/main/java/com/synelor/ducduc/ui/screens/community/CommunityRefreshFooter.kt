package com.synelor.ducduc.ui.screens.community

import androidx.compose.runtime.Composable

import com.synelor.ducduc.ui.components.atoms.pullrefresh.UltraSwipeRefreshState

// Intentionally empty footer slot.
@Composable
internal fun communityRefreshFooter(it: UltraSwipeRefreshState) {
}
