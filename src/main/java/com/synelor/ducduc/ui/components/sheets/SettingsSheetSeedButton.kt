/*
 * Draws a small pill button that rolls a new random generation seed. Its click marks the
 * generation state as needing a new generation, stores a seed from getRandomInt, and then sends a
 * seed-switch report built from the tool props of all four view models.
 */
package com.synelor.ducduc.ui.components.sheets

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

import com.synelor.ducduc.ui.SharedViewModel
import com.synelor.ducduc.ui.components.board.PaintBoardViewModel
import com.synelor.ducduc.ui.screens.canvasitems.CanvasItemViewModel
import com.synelor.ducduc.ui.screens.draw.DrawViewModel
import com.synelor.ducduc.ui.screens.draw.getToolProps
import com.synelor.ducduc.utils.getRandomInt
import com.synelor.ducduc.utils.ReportSwitchSeed

@Composable
internal fun ColumnScope.RandomSeedContent(
    drawViewModel: DrawViewModel,
    canvasViewModel: PaintBoardViewModel,
    canvasItemViewModel: CanvasItemViewModel,
    sharedViewModel: SharedViewModel,
) {
        // The content slot is empty and the container is transparent, so the visible button is
        // just the 72 by 25 dp grey background drawn by the modifier. A 12.5 dp corner radius is
        // half the 25 dp height, which makes both ends fully round. Zero content padding stops
        // Material's default padding from sizing the button.
        Button(
            onClick = {
                drawViewModel.generationState.needGenerate = true
                drawViewModel.generationState.generateSeed = getRandomInt()
                ReportSwitchSeed(getToolProps(drawViewModel, canvasViewModel, canvasItemViewModel, sharedViewModel))
            },
            modifier = Modifier
                .background(Color(0x11000000), RoundedCornerShape(12.5.dp))
                .width(72.dp)
                .height(25.dp),
            colors = ButtonDefaults.buttonColors(containerColor = Color.Transparent),
            contentPadding = PaddingValues(0.dp),
        ) {
        }
}
