package com.synelor.ducduc.ui.screens.activitylanding

import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.dp

import com.synelor.ducduc.network.response.V2Style
import com.synelor.ducduc.ui.components.atoms.pullrefresh.SwipeRefreshHeader
import com.synelor.ducduc.ui.components.atoms.pullrefresh.UltraSwipeRefreshState
import com.synelor.ducduc.ui.theme.tabIndicatorDefaultColor
import com.synelor.ducduc.utils.toComposeColor

/** Pull-refresh header tinted with the style's mask cover colour. */ @Composable fun MaskCoverRefreshHeader(state: UltraSwipeRefreshState, style: V2Style) {
    // The disc uses the mask colour at 20% alpha. A null maskCover falls back to the default
    // colour.
    val indicatorColor = (style.maskCover?.toComposeColor() ?: tabIndicatorDefaultColor).copy(alpha = 0.2f)
    // The ring uses the same colour at full opacity.
    SwipeRefreshHeader(
        state = state,
        backgroundColor = indicatorColor,
        contentColor = style.maskCover?.toComposeColor() ?: tabIndicatorDefaultColor,
        elevation = 0.dp
    )
}
