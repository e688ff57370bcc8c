/*
 * Draws the canvas-ratio row of the settings sheet: a label for the current ratio followed by an
 * arrow icon. Tapping the row hides the settings sheet and shows the canvas ratio sheet by
 * changing two visibility flags on the shared DrawViewModel.
 */
package com.synelor.ducduc.ui.components.sheets

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.KeyboardArrowRight
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.synelor.ducduc.ui.fonts.sourceHanRegular
import com.synelor.ducduc.ui.screens.draw.DrawViewModel
import com.synelor.ducduc.ui.theme.textDefaultColor

/**
 * 比例设计
 */
@Composable
internal fun ColumnScope.SettingsSheetItemContent(
    drawViewModel: DrawViewModel,
) {
    // The whole fixed 44×24 dp row is the tap target, not just the icon.
    Row(
        modifier = Modifier
            .width(44.dp)
            .height(24.dp)
            .clickable {
                // Clearing one flag and setting the other in the same click swaps the settings
                // sheet for the ratio sheet.
                drawViewModel.settingsSheetVisibleState = false
                drawViewModel.canvasRatioSheetVisibleState = true
            },
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Only two labels exist: any imageScale below 1f, such as 0.75f, shows "3:4", while 1f or
        // above shows "1:1".
        Text(
            text = if (drawViewModel.canvasConfig.imageScale < 1f) "3:4" else "1:1",
            color = textDefaultColor.copy(alpha = 0.6f),
            fontSize = 14.sp,
            fontFamily = sourceHanRegular,
            lineHeight = 21.sp,
        )
        // The null contentDescription makes accessibility services skip this arrow.
        Icon(
            imageVector = Icons.Default.KeyboardArrowRight,
            contentDescription = null,
            modifier = Modifier.size(24.dp),
            tint = Color(0x993F3C44)
        )
    }
}
