/*
 * Keeps the drawing screen's state and the paint board in step by watching fields of the draw view
 * model and reacting when they change. Changes to background color, prompts, mode, status, seed or
 * references only act when needGenerate is set. Each of those effects clears the flag first, so
 * one request is handled by at most one effect. Regeneration captures and processes the image on
 * the IO dispatcher. It guards against overlapping runs with isGenerating and isDirty in the draw
 * UI state. Brush changes are copied to the paint board on every change.
 */
package com.synelor.ducduc.ui.screens.draw

import android.util.Log
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.rememberCoroutineScope
import androidx.hilt.navigation.compose.hiltViewModel
import com.synelor.ducduc.ui.SharedViewModel
import com.synelor.ducduc.ui.components.board.BgImageEditorViewModel
import com.synelor.ducduc.ui.components.board.PaintBoardViewModel
import com.synelor.ducduc.ui.screens.canvasitems.CanvasItemViewModel
import com.synelor.ducduc.utils.ReportChangePrompt
import com.synelor.ducduc.utils.ReportSwitchBgColor
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

@Composable
fun StateObserver(
    sharedViewModel: SharedViewModel = hiltViewModel(),
    drawViewModel: DrawViewModel = (sharedViewModel.savedDrawViewModel ?: hiltViewModel<DrawViewModel>()),
    canvasViewModel: PaintBoardViewModel = (sharedViewModel.savedPaintBoardViewModel ?: hiltViewModel<PaintBoardViewModel>()),
    bgImageEditorViewModel: BgImageEditorViewModel = hiltViewModel(),
    canvasItemViewModel: CanvasItemViewModel = hiltViewModel(),
) {
    // This scope is tied to this composable, so generation jobs launched through it are cancelled
    // when StateObserver leaves composition.
    val coroutineScope = rememberCoroutineScope()

    // A LaunchedEffect also runs once on first composition, and the needGenerate check keeps that
    // first run from acting unless a request is already pending.
    LaunchedEffect(drawViewModel.generationState.backgroundColor) {
        if (drawViewModel.generationState.needGenerate == true) {
            drawViewModel.generationState.needGenerate = false
            canvasViewModel.changeBackgroundColor(drawViewModel.generationState.backgroundColor)
            // A background color change only repaints the board and reports the new color as hex,
            // with no regeneration.
            ReportSwitchBgColor(getToolProps(drawViewModel, canvasViewModel, canvasItemViewModel, sharedViewModel),
                drawViewModel.generationState.backgroundColor.toHexString()
            )
        }
    }

    LaunchedEffect(drawViewModel.generationState.selectedPrompts) {
        if (drawViewModel.generationState.needGenerate == true) {
            drawViewModel.generationState.needGenerate = false
            ReportChangePrompt(getToolProps(drawViewModel, canvasViewModel, canvasItemViewModel, sharedViewModel))
            onReGenerate(canvasViewModel, drawViewModel, coroutineScope, canvasItemViewModel, sharedViewModel)
        }
    }

    LaunchedEffect(drawViewModel.generationState.generateMode) {
        if (drawViewModel.generationState.needGenerate == true) {
            drawViewModel.generationState.needGenerate = false
            onReGenerate(canvasViewModel, drawViewModel, coroutineScope, canvasItemViewModel, sharedViewModel)
        }
    }

    LaunchedEffect(drawViewModel.generationState.generateStatus) {
        if (drawViewModel.generationState.needGenerate == true) {
            drawViewModel.generationState.needGenerate = false
            onReGenerate(canvasViewModel, drawViewModel, coroutineScope, canvasItemViewModel, sharedViewModel)
        }
    }

    // Changing any one of these three keys restarts the effect.
    LaunchedEffect(drawViewModel.generationState.generateSeed, drawViewModel.generationState.styleRef, drawViewModel.generationState.characterRef) {
        if (drawViewModel.generationState.needGenerate == true) {
            drawViewModel.generationState.needGenerate = false
            onReGenerate(canvasViewModel, drawViewModel, coroutineScope, canvasItemViewModel, sharedViewModel)
        }
    }

    // Because this also runs on first composition, the paint board starts with the draw screen's
    // current brush type, color and width.
    LaunchedEffect(drawViewModel.brushState.color, drawViewModel.brushState.strokeWidth, drawViewModel.brushState.brushType) {
        canvasViewModel.changeBrushType(drawViewModel.brushState.brushType)
        canvasViewModel.changeStrokeColor(drawViewModel.brushState.color)
        canvasViewModel.changeStrokeWidth(drawViewModel.brushState.strokeWidth)
    }

}

private fun onReGenerate(
    canvasViewModel: PaintBoardViewModel,
    drawViewModel: DrawViewModel,
    coroutineScope: CoroutineScope,
    canvasItemViewModel: CanvasItemViewModel,
    sharedViewModel: SharedViewModel,
) {
    // When the paint board reports nothing undoable, the request is dropped, not marked dirty, so
    // it is never replayed.
    if (!canvasViewModel.isUndoable) return

    // A request arriving while a generation runs is remembered and replayed once it finishes
    if (drawViewModel.uiState.isGenerating) {
        drawViewModel.uiState.isDirty = true
        return
    } else {
        drawViewModel.uiState.isGenerating = true
    }

    // An operation is added to the board's history before generating, and then the undo and redo
    // status is rechecked.
    canvasViewModel.addOtherOperation()
    checkRedoUndoStatus(drawViewModel, canvasViewModel)

    coroutineScope.launch(Dispatchers.IO) {
        try {
            captureAndProcessImage(canvasViewModel, drawViewModel, canvasItemViewModel, sharedViewModel)
            // The flags are read and reset on the main thread. For example, two requests arriving
            // during one run both set isDirty, which gives a single replay here, and that replay
            // launches a fresh IO job.
            withContext(Dispatchers.Main) {
                try {
                    drawViewModel.uiState.isGenerating = false
                    if (drawViewModel.uiState.isDirty) {
                        Log.i("generate", "Dirty! need to regenerate")
                        drawViewModel.uiState.isDirty = false
                        onReGenerate(canvasViewModel, drawViewModel, coroutineScope, canvasItemViewModel, sharedViewModel)
                    }
                } catch (e: Exception) {
                    Log.e("generate", "Generate error")
                }
            }
        } catch (e: Exception) {
            // If capture fails, isGenerating is reset so later requests can start. isDirty is left
            // set, so a pending request is not replayed from this path.
            drawViewModel.uiState.isGenerating = false
            Log.e("generate", "Generate error")
        }
    }
}
