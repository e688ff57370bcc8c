/*
 * Shows a right-arrow that moves the user from the settings sheet to the refine sheet. If the
 * generation state has no artwork yet, tapping it shows the draw_first toast instead.
 */
package com.synelor.ducduc.ui.components.sheets

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.KeyboardArrowRight
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

import com.synelor.ducduc.R
import com.synelor.ducduc.ui.SharedViewModel
import com.synelor.ducduc.ui.modifiers.noEffectClickable
import com.synelor.ducduc.ui.screens.draw.DrawViewModel

/**
 * Arrow of the refine row: opens the refine sheet once there is an artwork to refine.
 */
@Composable
internal fun ColumnScope.RefineContent(
    drawViewModel: DrawViewModel,
    sharedViewModel: SharedViewModel
) {
        // The click lambda captures this value from the composition that created it, so the dimmed
        // look and the branch taken on tap always agree.
        val canGoToRefine = drawViewModel.generationState.artwork != null
        // At 0.6 alpha the disabled arrow stays visible and clickable, so a tap still reaches the
        // toast branch.
        Icon(
            imageVector = Icons.Default.KeyboardArrowRight,
            contentDescription = null,
            modifier = Modifier
                .alpha(if (canGoToRefine) 1f else 0.6f)
                .size(32.dp)
                .noEffectClickable {
                    if (canGoToRefine) {
                        // The settings flag is cleared before the refine flag is set, so this
                        // click leaves only the refine sheet marked visible.
                        drawViewModel.settingsSheetVisibleState = false
                        drawViewModel.refineSheetVisibleState = true
                    } else {
                        sharedViewModel.toast(R.string.draw_first)
                    }
                },
            tint = Color(0x993F3C44)
        )
}
