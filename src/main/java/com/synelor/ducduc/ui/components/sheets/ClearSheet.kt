/*
 * Shows a modal bottom sheet that asks the user to confirm clearing the canvas, with a checkbox to
 * also reset prompts and reference images. Whether the sheet shows is held in
 * DrawViewModel.clearSheetVisibleState, and dismissing, cancelling and confirming each set it to
 * false. Confirming cleans the board through PaintBoardViewModel, then recomputes undo/redo status
 * with checkRedoUndoStatus, then, if the checkbox is ticked, resets fields of the draw model's
 * generation state. The view models are the instances saved on SharedViewModel when those are
 * non-null, otherwise ones obtained from Hilt.
 */
package com.synelor.ducduc.ui.components.sheets

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Checkbox
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Text
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.scale
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import com.synelor.ducduc.R
import com.synelor.ducduc.ui.SharedViewModel
import com.synelor.ducduc.ui.components.board.PaintBoardViewModel
import com.synelor.ducduc.ui.fonts.sourceHanBold
import com.synelor.ducduc.ui.fonts.sourceHanRegular
import com.synelor.ducduc.ui.screens.draw.DrawViewModel
import com.synelor.ducduc.ui.screens.draw.checkRedoUndoStatus
import com.synelor.ducduc.ui.theme.textDefaultColor

/**
 * Default arguments are evaluated in order, so sharedViewModel is resolved first and its saved
 * instances are used when present; hiltViewModel() is only called for a view model whose saved
 * instance is null.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ClearSheet(
    sharedViewModel: SharedViewModel = hiltViewModel(),
    drawViewModel: DrawViewModel = sharedViewModel.savedDrawViewModel ?: hiltViewModel(),
    paintBoardViewModel: PaintBoardViewModel = sharedViewModel.savedPaintBoardViewModel
        ?: hiltViewModel(),
) {
    // 是否同时清除底图和描述
    val clearAll = remember { mutableStateOf(false) }

    val sheetModifier = Modifier
        .fillMaxWidth()
        .padding(0.dp)
    // skipPartiallyExpanded makes the sheet open straight to full height instead of stopping half
    // expanded.
    val sheetState = rememberModalBottomSheetState(
        skipPartiallyExpanded = true
    )
    ModalBottomSheet(
        onDismissRequest = {
            drawViewModel.clearSheetVisibleState = false
        },
        modifier = sheetModifier,
        sheetState = sheetState,
        containerColor = Color.White
    ) {
        Column(
            modifier = Modifier
                .fillMaxWidth(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            Spacer(modifier = Modifier.height(48.dp))
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.Center,
                verticalAlignment = Alignment.Top
            ) {
                Text(
                    text = stringResource(R.string.really_clear_canvas),
                    color = Color(0xFF3F3C44),
                    fontSize = 18.sp,
                    fontFamily = sourceHanBold,
                    lineHeight = 27.sp
                )
            }
            Spacer(modifier = Modifier.height(7.dp))
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(20.dp),
                horizontalArrangement = Arrangement.Center,
                verticalAlignment = Alignment.Top
            ) {
                // The checkbox is laid out at 10dp and drawn at 70% scale inside a 20dp-high row,
                // so it appears much smaller than the default control.
                Checkbox(
                    checked = clearAll.value,
                    onCheckedChange = {
                        clearAll.value = it
                    },
                    modifier = Modifier
                        .padding(top = 6.dp, end = 10.dp)
                        .size(10.dp)
                        .scale(0.7f)
                )
                Text(
                    text = stringResource(R.string.also_clear_prompts_refs),
                    color = Color(0xFF3F3C44),
                    fontSize = 14.sp,
                    fontFamily = sourceHanRegular,
                )
            }
            Spacer(modifier = Modifier.height(48.dp))
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.Center,
                verticalAlignment = Alignment.Top
            ) {
                Button(
                    onClick = {
                        drawViewModel.clearSheetVisibleState = false
                    },
                    modifier = Modifier
                        .width(167.dp)
                        .background(
                            color = textDefaultColor.copy(
                                alpha = 0.1f
                            ), shape = RoundedCornerShape(
                                20.dp
                            )
                        )
                        .height(40.dp),
                    shape = RoundedCornerShape(
                        20.dp
                    ),
                    colors = ButtonDefaults.buttonColors(
                        containerColor = Color.Transparent,
                    ),
                    contentPadding = PaddingValues(
                        start = 12.dp,
                        top = 5.dp,
                        end = 12.dp,
                        bottom = 7.dp
                    ), content = {
                        Text(
                            text = stringResource(R.string.cancel),
                            fontFamily = sourceHanRegular,
                            fontSize = 14.sp,
                            color = textDefaultColor,
                            lineHeight = 19.sp,
                        )
                    }
                )
                Spacer(
                    modifier = Modifier.width(11.dp)
                )
                Button(
                    onClick = {
                        paintBoardViewModel.clean()
                        checkRedoUndoStatus(
                            drawViewModel,
                            paintBoardViewModel
                        )
                        if (clearAll.value) {
                            // generateState refers to the same object held by drawViewModel, so
                            // the assignments below change the view model's state directly.
                            val generateState = drawViewModel.generationState
                            // Style and character references and the kept mask are reset to empty
                            // strings, not null.
                            generateState.styleRef = ""
                            generateState.characterRef = ""
                            generateState.keepMask = ""
                            // The kept painter bitmap is dropped together with keepMask, so
                            // neither the mask string nor the bitmap outlives a full clear.
                            drawViewModel.keepPainterImageBitmap = null
                            // Only prompts whose unchangeable equals true are kept; for example,
                            // of three prompts flagged true, false and false, only the first
                            // remains. If unchangeable allows null, a null flag is dropped too.
                            generateState.selectedPrompts =
                                generateState.selectedPrompts.filter { it.unchangeable == true }
                        }
                        drawViewModel.clearSheetVisibleState = false
                    },
                    modifier = Modifier
                        .width(167.dp)
                        .background(
                            color = Color(0xFF56D36D), shape = RoundedCornerShape(
                                20.dp
                            )
                        )
                        .height(40.dp),
                    shape = RoundedCornerShape(
                        20.dp
                    ),
                    colors = ButtonDefaults.buttonColors(
                        containerColor = Color(0xFF56D36D),
                    ),
                    contentPadding = PaddingValues(
                        start = 12.dp,
                        top = 5.dp,
                        end = 12.dp,
                        bottom = 7.dp
                    ), content = {
                        Text(
                            text = stringResource(R.string.confirm_clear),
                            fontFamily = sourceHanBold,
                            fontSize = 14.sp,
                            color = Color.White,
                            lineHeight = 19.sp,
                        )
                    }
                )
            }
            // Bottom spacing under the buttons, inside the sheet.
            Spacer(modifier = Modifier.height(20.dp))
        }
    }
}
