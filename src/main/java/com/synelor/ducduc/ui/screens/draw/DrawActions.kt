/*
 * Shows the drawing screen's vertical bar of icon buttons. Most buttons set a visibility flag on
 * DrawViewModel so a sheet opens. The others start an image pick or act on the canvas through
 * PaintBoardViewModel. One derived disabled flag gates every button, and undo and redo also need
 * their own flags from uiState. The refine button adds a canvas operation at once and fills in its
 * artwork later from a background coroutine, so the canvas order is fixed before the request
 * returns.
 */
package com.synelor.ducduc.ui.screens.draw

import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import com.synelor.ducduc.R
import com.synelor.ducduc.ui.SharedViewModel
import com.synelor.ducduc.ui.components.atoms.CustomIconButton
import com.synelor.ducduc.ui.components.board.BgImageEditorViewModel
import com.synelor.ducduc.ui.components.board.PaintBoardViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * then() adds the fixed 45 by 45 dp size after any modifiers already on the chain, so earlier ones
 * are kept.
 */
fun Modifier.drawAction() = this.then(Modifier.size(45.dp, 45.dp))

/**
 * Default arguments are evaluated in order, so canvasViewModel and drawViewModel can read
 * sharedViewModel. Each uses the instance saved there and falls back to hiltViewModel() only when
 * that property is null.
 */
@Composable
fun DrawActions(
    sharedViewModel: SharedViewModel = hiltViewModel(),
    canvasViewModel: PaintBoardViewModel = sharedViewModel.savedPaintBoardViewModel ?: hiltViewModel(),
    bgImageEditorViewModel: BgImageEditorViewModel = hiltViewModel(),
    drawViewModel: DrawViewModel = sharedViewModel.savedDrawViewModel ?: hiltViewModel(),
) {

    // All actions are locked while refining or while a background image is being placed
    val disabled =
        drawViewModel.uiState.isRefining ||
        (bgImageEditorViewModel.backgroundImageToolbarVisibleState &&
         bgImageEditorViewModel.selectedImageUri !=null)

    // This scope is tied to this composition, so a refine coroutine started from it is cancelled
    // if DrawActions leaves. The finally block below still runs in that case.
    val coroutineScope = rememberCoroutineScope()

    // GetContent gives a content Uri, or null if the user backs out, and either is passed on. The
    // canvas width and height are read when the result arrives, not when the launcher is created.
    val launcher = rememberLauncherForActivityResult(
        contract = ActivityResultContracts.GetContent()
    ) { uri ->
        bgImageEditorViewModel.handleImageSelection(
            uri = uri,
            canvasWidth = canvasViewModel.canvasWidth,
            canvasHeight = canvasViewModel.canvasHeight
        )
    }

    // The width is fixed to DrawActionWidth, so fillMaxSize in effect only stretches the height.
    // SpaceAround spreads the ten buttons evenly down it.
    LazyColumn(
        modifier = Modifier
            .width(DrawActionWidth)
            .fillMaxSize(),
        verticalArrangement = Arrangement.SpaceAround,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // This only sets the export flag, and nothing in this function resets it.
        item {
            CustomIconButton(
                onClick = {
                    drawViewModel.exportSheetVisibleState = true
                },
                enabled = disabled.not(),
                content = {
                    Icon(
                        painter = painterResource(id = R.drawable.share),
                        contentDescription = stringResource(id = R.string.content_description_export)
                    )
                }
            )
        }
        // A click does nothing while generationState.artwork is null or empty, so there must be a
        // generated image before it can be refined.
        item {
            CustomIconButton(
                onClick = {
                    if (!drawViewModel.generationState.artwork.isNullOrEmpty()) {
                        // This is set before anything else, so disabled becomes true on the next
                        // recomposition. That locks every button, so a second refine can't start
                        // while this one runs.
                        drawViewModel.uiState.isRefining = true

                        // The operation joins the canvas history at once on the main thread and
                        // copies the current generation seed. If the response is null or the call
                        // throws, it stays in the history without refined artwork.
                        val refineOperation = canvasViewModel.addOtherOperation()
                        refineOperation.seed = drawViewModel.generationState.generateSeed

                        // refineImage runs on the IO dispatcher. The artwork write and the
                        // isRefining reset also happen on that thread, not on the main thread.
                        coroutineScope.launch(Dispatchers.IO) {
                            try {
                                val resp = drawViewModel.refineImage()
                                if (resp != null) {
                                    refineOperation.artwork = resp.image
                                }
                            } finally {
                                // Reached on success, a null response, an error or cancellation, so
                                // the buttons unlock either way.
                                drawViewModel.uiState.isRefining = false
                            }
                        }
                    }
                },
                enabled = disabled.not(),
                content = {
                    Icon(
                        painter = painterResource(id = R.drawable.high_quality),
                        contentDescription = stringResource(id = R.string.content_description_upscale)
                    )
                }
            )
        }

        // Sets the flag that opens the palette sheet.
        item {
            CustomIconButton(
                onClick = {
                    drawViewModel.keepPainterSheetVisibleState = true
                },
                enabled = disabled.not(),
                content = {
                    Icon(
                        painter = painterResource(id = R.drawable.palette),
                        contentDescription = stringResource(id = R.string.content_description_palette)
                    )
                }
            )
        }
        // Sets the flag that opens the prompt sheet.
        item {
            CustomIconButton(
                onClick = {
                    drawViewModel.promptSheetVisibleState = true
                },
                enabled = disabled.not(),
                content = {
                    Icon(
                        painter = painterResource(id = R.drawable.prompt),
                        contentDescription = stringResource(id = R.string.content_description_prompt)
                    )
                }
            )
        }
        // Sets the flag that opens the reference sheet.
        item {
            CustomIconButton(
                onClick = {
                    drawViewModel.referenceSheetVisibleState = true
                },
                enabled = disabled.not(),
                content = {
                    Icon(
                        painter = painterResource(id = R.drawable.reference),
                        contentDescription = stringResource(id = R.string.content_description_reference)
                    )
                }
            )
        }
        item {
            CustomIconButton(
                onClick = {
                    launcher.launch("image/*")
                },
                enabled = disabled.not(),
                content = {
                    Icon(
                        painter = painterResource(id = R.drawable.bg_image),
                        contentDescription = stringResource(id = R.string.content_description_bg_image)
                    )
                }
            )
        }
        // Sets the flag that opens the settings sheet.
        item {
            CustomIconButton(
                onClick = {
                    drawViewModel.settingsSheetVisibleState = true
                },
                enabled = disabled.not(),
                content = {
                    Icon(
                        painter = painterResource(id = R.drawable.settings),
                        contentDescription = stringResource(id = R.string.content_description_settings)
                    )
                }
            )
        }
        // After the canvas steps back, checkRedoUndoStatus gets both view models. This button and
        // redo are enabled from uiState's isUndoable and isRedoable, so those flags must match the
        // canvas history after each step.
        item {
            CustomIconButton(
                onClick = {
                    canvasViewModel.undo()
                    checkRedoUndoStatus(
                        drawViewModel = drawViewModel,
                        canvasViewModel = canvasViewModel
                    )
                },
                enabled = drawViewModel.uiState.isUndoable && !disabled,
                content = {
                    Icon(
                        painter = painterResource(id = R.drawable.undo),
                        contentDescription = stringResource(id = R.string.content_description_undo)
                    )
                }
            )
        }
        // Mirrors undo: the canvas steps forward, then the same status check runs with both view
        // models.
        item {
            CustomIconButton(
                onClick = {
                    canvasViewModel.redo()
                    checkRedoUndoStatus(
                        drawViewModel = drawViewModel,
                        canvasViewModel = canvasViewModel
                    )
                },
                enabled = drawViewModel.uiState.isRedoable && !disabled,
                content = {
                    Icon(
                        painter = painterResource(id = R.drawable.redo),
                        contentDescription = stringResource(id = R.string.content_description_redo)
                    )
                }
            )
        }
        // Opens the clear sheet through its flag rather than clearing directly, so nothing is
        // removed from the canvas here.
        item {
            CustomIconButton(
                onClick = {
                    drawViewModel.clearSheetVisibleState = true
                },
                enabled = disabled.not(),
                content = {
                    Icon(
                        painter = painterResource(id = R.drawable.delete),
                        contentDescription = stringResource(id = R.string.content_description_delete)
                    )
                }
            )
        }
    }
}

/**
 * Only the canvas model is built directly with its no-argument constructor. The draw and
 * background models still come from hiltViewModel, and sharedViewModel keeps its default.
 */
@Preview
@Composable
fun PreviewDrawActions() {
    val canvasViewModel = PaintBoardViewModel()
    val drawViewModel = hiltViewModel<DrawViewModel>()
    val bgImageEditorViewModel = hiltViewModel<BgImageEditorViewModel>()
    DrawActions(
        canvasViewModel = canvasViewModel,
        bgImageEditorViewModel = bgImageEditorViewModel,
        drawViewModel = drawViewModel
    )
}
