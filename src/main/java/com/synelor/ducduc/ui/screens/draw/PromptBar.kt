/*
 * Draws a strip of prompt chips that scrolls sideways and sits at the bottom of the draw screen,
 * with an optional icon button in the bottom-right corner. All of it reads and writes
 * drawModel.generationState, so a tap here changes the same prompt list, regeneration flag and
 * seed that the draw screen uses. The strip shows, in order, a chip that opens the prompt sheet,
 * the album prompts as labels that do nothing on tap, and the selected prompts, which remove
 * themselves on tap. The icon button appears only while the draw state is undoable; it sets a new
 * random seed and reports it.
 */
package com.synelor.ducduc.ui.screens.draw

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.graphics.BlendMode
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import com.synelor.ducduc.ui.SharedViewModel
import com.synelor.ducduc.ui.components.atoms.CustomIconButton
import com.synelor.ducduc.ui.components.board.PaintBoardViewModel
import com.synelor.ducduc.ui.fonts.sourceHanMedium
import com.synelor.ducduc.ui.screens.canvasitems.CanvasItemViewModel
import com.synelor.ducduc.utils.ReportSwitchSeed
import com.synelor.ducduc.utils.getRandomInt

/**
 * drawModel and paintBoardModel first take the instances stored on SharedViewModel, so the bar
 * acts on the same state as the screen that saved them, and only fall back to hiltViewModel when
 * none is stored; canvasItemModel always defaults to hiltViewModel.
 */
@Composable
fun PromptBar(
    model: SharedViewModel = hiltViewModel(),
    drawModel: DrawViewModel = model.savedDrawViewModel ?: hiltViewModel(),
    paintBoardModel: PaintBoardViewModel = model.savedPaintBoardViewModel ?: hiltViewModel(),
    canvasItemModel: CanvasItemViewModel = hiltViewModel(),
) {
    // The Box fills the height and aligns its children to the bottom, so the chip row and the icon
    // button both sit at the bottom edge.
    Box(
        modifier = Modifier.alpha(0.95f).fillMaxHeight()
            .fillMaxHeight(), contentAlignment = Alignment.BottomCenter
    ) {
        // The 55.dp end padding keeps the right side of the row clear for the icon button, which
        // is aligned to BottomEnd in the same Box.
        Row(
            modifier = Modifier
                .padding(13.dp, 0.dp, 55.dp, 0.dp)
                .height(49.dp)
                .fillMaxWidth()
                .drawWithContent {
                    // drawWithContent comes before horizontalScroll in the chain, so the mask
                    // below is sized to the visible viewport and stays fixed while the chips
                    // scroll under it.
                    drawContent()
                    // BlendMode.DstIn keeps the drawn chips only where the gradient is opaque, so
                    // the last 20% of the width fades out; for a 300px row the fade runs from
                    // x=240 to x=300.
                    drawRect(
                        brush = Brush.horizontalGradient(
                            listOf(Color.White, Color.Transparent),
                            startX = size.width * 0.8f,
                            endX = size.width
                        ),
                        blendMode = BlendMode.DstIn
                    )
                }
                .horizontalScroll(rememberScrollState()),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Spacer(modifier = Modifier.width(3.dp))
            // This chip has no label and only sets promptSheetVisibleState to true, which opens
            // the prompt sheet; its look comes entirely from the background gradient and the
            // border.
            Button(
                onClick = { drawModel.promptSheetVisibleState = true },
                modifier = Modifier
                    .height(22.dp)
                    .background(
                        Brush.verticalGradient(
                            listOf(
                                Color(0xFFB7E1A0),
                                Color(0xFF88DFB2)
                            )
                        ),
                        RoundedCornerShape(12.dp)
                    )
                    .padding(0.dp),
                colors = ButtonDefaults.buttonColors(containerColor = Color.Transparent),
                border = BorderStroke(
                    0.5.dp, Brush.verticalGradient(
                        listOf(
                            Color(0xFFE4FFD8),
                            Color(0xFFCDFFE0)
                        )
                    )
                ),
                contentPadding = PaddingValues(4.dp, 1.dp, 12.dp, 1.dp),
            ) {
                // 占空占位
            }
            // Album prompts are shown for display only; their onClick is empty. Each chip has a
            // 3.dp spacer on both sides, so two neighbouring chips end up 6.dp apart.
            drawModel.generationState.albumPrompts.forEach {
                Spacer(modifier = Modifier.width(3.dp))
                Button(
                    onClick = { },
                    modifier = Modifier
                        .height(22.dp)
                        .background(
                            Brush.verticalGradient(
                                listOf(
                                    Color(0xFFF8E5D4),
                                    Color(0xFFECB591)
                                )
                            ),
                            RoundedCornerShape(12.dp)
                        )
                        .padding(0.dp),
                    shape = RoundedCornerShape(12.dp),
                    colors = ButtonDefaults.buttonColors(containerColor = Color.Transparent),
                    contentPadding = PaddingValues(12.dp, 1.dp, 12.dp, 1.dp),
                ) {
                    // A prompt whose ui text is null shows an empty label instead of failing.
                    Text(
                        it.ui ?: "",
                        color = Color(0xFF77573F).copy(alpha = 0.9f),
                        fontSize = 10.sp,
                        fontFamily = sourceHanMedium
                    )
                }
                Spacer(modifier = Modifier.width(3.dp))
            }

            // The list is read again on each recomposition, so a removed chip disappears once
            // selectedPrompts is given a new value.
            drawModel.generationState.selectedPrompts.forEach {
                Spacer(modifier = Modifier.width(3.dp))
                // A tap rebuilds selectedPrompts without every entry whose en matches the tapped
                // one, then sets needGenerate; for [a, b, a'] where a' has the same en as a,
                // tapping a leaves [b].
                Button(
                    onClick = {
                        if (it.unchangeable == true) {
                            // Only unchangeable == true blocks removal; null and false both count
                            // as removable. Unchangeable chips also get the album gradient.
                            return@Button
                        }
                        // 删掉本条
                        drawModel.generationState.selectedPrompts =
                            drawModel.generationState.selectedPrompts.filter { pi ->
                                pi.en != it.en
                            }
                        drawModel.generationState.needGenerate = true
                    },
                    modifier = Modifier
                        .height(22.dp)
                        .background(
                            if (it.unchangeable == true) Brush.verticalGradient(
                                listOf(
                                    Color(0xFFF8E5D4),
                                    Color(0xFFECB591)
                                )
                            ) else Brush.verticalGradient(
                                listOf(
                                    Color(0xFFF3EBD9),
                                    Color(0xFFF5DB9E)
                                )
                            ),
                            RoundedCornerShape(12.dp)
                        )
                        .padding(0.dp),
                    shape = RoundedCornerShape(12.dp),
                    colors = ButtonDefaults.buttonColors(containerColor = Color.Transparent),
                    contentPadding = PaddingValues(12.dp, 1.dp, 12.dp, 1.dp),
                ) {
                    Text(
                        it.ui ?: "",
                        color = Color(0xE58A7555),
                        fontSize = 10.sp,
                        fontFamily = sourceHanMedium
                    )
                }
                Spacer(modifier = Modifier.width(3.dp))
            }
        }

        // The button is composed only while uiState.isUndoable is true, so it disappears
        // completely at other times.
        if (drawModel.uiState.isUndoable) {
            // The click sets needGenerate, stores a fresh seed from getRandomInt, and only then
            // gathers the props with getToolProps for ReportSwitchSeed, so the report is built
            // after the new seed is assigned.
            CustomIconButton(
                onClick = {
                    drawModel.generationState.needGenerate = true
                    drawModel.generationState.generateSeed = getRandomInt()
                    val props = getToolProps(drawModel, paintBoardModel, canvasItemModel, model)
                    ReportSwitchSeed(
                        props
                    )
                },
                modifier = Modifier
                    .align(Alignment.BottomEnd)
                    .padding(12.dp)
            ) {
            }
        }
    }
}
