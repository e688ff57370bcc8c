/*
 * Shows the draw screen's bottom sheets and runs image refinement when the refine sheet asks for
 * it. It takes the canvas and draw view models from the shared view model when that holds saved
 * ones, and otherwise gets them from Hilt. Each sheet is composed only while its visibility flag
 * on the draw view model is true. A refine request sets a remembered flag, which restarts an
 * effect that launches the refine job, stores the result on a new canvas operation, then clears
 * the flag and reports the outcome with the elapsed time.
 */
package com.synelor.ducduc.ui.screens.draw

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.viewModelScope

import com.synelor.ducduc.ui.SharedViewModel
import com.synelor.ducduc.ui.components.board.PaintBoardViewModel
import com.synelor.ducduc.ui.components.sheets.CanvasRatioSheet
import com.synelor.ducduc.ui.components.sheets.ClearSheet
import com.synelor.ducduc.ui.components.sheets.KeepPainterSheet
import com.synelor.ducduc.ui.components.sheets.PromptSheet
import com.synelor.ducduc.ui.components.sheets.PromptSheetViewModel
import com.synelor.ducduc.ui.components.sheets.ReferenceImageSheet
import com.synelor.ducduc.ui.components.sheets.RefineSheet
import com.synelor.ducduc.ui.components.sheets.SettingsSheet
import com.synelor.ducduc.ui.screens.canvasitems.CanvasItemViewModel
import com.synelor.ducduc.utils.ReportRefineWork

import kotlinx.coroutines.launch

@Composable
fun SheetInitializer(
    sharedViewModel: SharedViewModel = hiltViewModel(),
    canvasViewModel: PaintBoardViewModel = sharedViewModel.savedPaintBoardViewModel ?: hiltViewModel(),
    drawViewModel: DrawViewModel = sharedViewModel.savedDrawViewModel ?: hiltViewModel(),
    canvasItemViewModel: CanvasItemViewModel = hiltViewModel()
) {
    // This flag is the effect's key: setting it true starts one refine run, and the finally block
    // sets it back to false so that the next request changes the key again.
    var triggerRefine = remember { mutableStateOf(false) }
    val scope = rememberCoroutineScope()
    LaunchedEffect(triggerRefine.value) {
        if (triggerRefine.value) {
            scope.launch {
                val startTime = System.currentTimeMillis()
                var success = true
                try{
                    // While isRefining is set, a new run skips all work but still clears the flag
                    // and reports itself as a success.
                    if (!drawViewModel.uiState.isRefining) {
                        drawViewModel.uiState.isRefining = true
                        // The operation is added before the refine call, so it stays on the canvas
                        // with its seed even when the response is null or the call throws.
                        val operation = canvasViewModel.addOtherOperation()
                        operation.seed = drawViewModel.generationState.generateSeed
                        val response =
                            drawViewModel.refineImage()
                        if (response != null) {
                            operation.artwork = response.image
                        }
                        drawViewModel.uiState.isRefining = false
                    }
                } catch (e: Exception) {
                    success = false
                    // The normal reset inside the try is skipped on an exception, so the flag is
                    // cleared here.
                    drawViewModel.uiState.isRefining = false
                } finally {
                    triggerRefine.value = false
                    // Elapsed time is reported in seconds as a float, so 2500 ms gives 2.5.
                    ReportRefineWork(
                        getToolProps(
                            drawViewModel,
                            canvasViewModel,
                            canvasItemViewModel,
                            sharedViewModel
                        ),
                        success,
                        (System.currentTimeMillis() - startTime) / 1000f
                    )
                }
            }
        }
    }

    val promptViewModel = hiltViewModel<PromptSheetViewModel>()
    promptViewModel.viewModelScope.launch {
        promptViewModel.fetchPrompts.start()
    }

    if(drawViewModel.promptSheetVisibleState) {
        PromptSheet()
    }

    if(drawViewModel.settingsSheetVisibleState) {
        SettingsSheet(
            canvasViewModel = canvasViewModel,
            drawViewModel = drawViewModel
        )
    }

    if(drawViewModel.canvasRatioSheetVisibleState){
        CanvasRatioSheet()
    }

    if(drawViewModel.referenceSheetVisibleState){
        ReferenceImageSheet()
    }

    if(drawViewModel.clearSheetVisibleState){
        ClearSheet()
    }

    if(drawViewModel.keepPainterSheetVisibleState){
        KeepPainterSheet()
    }

    if(drawViewModel.refineSheetVisibleState){
        // The callback only raises the flag, and the refine work runs in the effect above.
        RefineSheet({triggerRefine.value = true})
    }
}
