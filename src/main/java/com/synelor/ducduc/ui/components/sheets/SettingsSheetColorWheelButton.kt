/*
 * Shows the current background colour as a wheel inside an icon button. Tapping it opens the
 * colour sheet by setting the showColorSheetState flag, which the caller owns. The first tap of a
 * drawing session, tracked by drawViewModel.hasDoSomething, also sends a canvas-activation report.
 * That report uses tool props gathered from all four view models and the seconds elapsed since
 * drawStartTimestamp.
 */
package com.synelor.ducduc.ui.components.sheets

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.size
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.synelor.ducduc.ui.SharedViewModel
import com.synelor.ducduc.ui.components.atoms.ColorWheel
import com.synelor.ducduc.ui.components.board.PaintBoardViewModel
import com.synelor.ducduc.ui.screens.canvasitems.CanvasItemViewModel
import com.synelor.ducduc.ui.screens.draw.DrawViewModel
import com.synelor.ducduc.ui.screens.draw.getToolProps
import com.synelor.ducduc.utils.ReportActivateCanvas

@Composable
internal fun ColumnScope.ColorContent(
    drawViewModel: DrawViewModel,
    canvasViewModel: PaintBoardViewModel,
    canvasItemViewModel: CanvasItemViewModel,
    sharedViewModel: SharedViewModel,
    showColorSheetState: MutableState<Boolean>
) {
        IconButton(
            onClick = {
                if (!drawViewModel.hasDoSomething) {
                    // Elapsed time is a float in seconds. For example, a start at 10,000 ms and a
                    // tap at 12,500 ms gives 2.5. The event name sent is add_sticker.
                    ReportActivateCanvas(
                        getToolProps(drawViewModel, canvasViewModel, canvasItemViewModel, sharedViewModel),
                        "add_sticker", (System.currentTimeMillis() - drawViewModel.drawStartTimestamp) / 1000F)
                    // The flag is set only after the report, so later taps skip reporting, but the
                    // sheet still opens on every tap.
                    drawViewModel.hasDoSomething = true
                }
                showColorSheetState.value = true
            }
        ) {
            ColorWheel(drawViewModel.generationState.backgroundColor, Modifier.size(36.dp))
        }
}
