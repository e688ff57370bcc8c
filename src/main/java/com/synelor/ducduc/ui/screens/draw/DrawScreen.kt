/*
 * Builds the drawing screen and connects the paint board's save, undo, redo and clear events to
 * generation state held in a DrawViewModel. DrawScreen lays out the board and toolbars, registers
 * four callbacks on the PaintBoardViewModel, and can overlay a semi-transparent preview image at a
 * pan position. onSave merges repeated saves through the isGenerating and isDirty flags on the UI
 * state, so a save that arrives during a run is replayed once that run finishes. onClean, onRedo
 * and onUndo only write fields of generationState, and undo and redo handle a history record the
 * same way.
 */
package com.synelor.ducduc.ui.screens.draw

import android.graphics.Bitmap
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.asAndroidBitmap
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.zIndex
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.viewModelScope
import androidx.navigation.NavController
import com.synelor.ducduc.ui.SharedViewModel
import com.synelor.ducduc.ui.components.board.DrawBoard
import com.synelor.ducduc.ui.components.board.OperationRecord
import com.synelor.ducduc.ui.components.board.PaintBoardViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import timber.log.Timber
import kotlin.math.roundToInt

/**
 * The default view models come first from SharedViewModel's saved instances and fall back to new
 * Hilt instances only when those are null. The parameter order ensures sharedViewModel is resolved
 * before the two defaults that read from it.
 */
@Composable
fun DrawScreen(
    navController: NavController,
    width: Dp,
    sharedViewModel: SharedViewModel = hiltViewModel(),
    canvasViewModel: PaintBoardViewModel =
        sharedViewModel.savedPaintBoardViewModel ?: hiltViewModel(),
    drawViewModel: DrawViewModel = sharedViewModel.savedDrawViewModel ?: hiltViewModel()
) {
    val coroutineScope = rememberCoroutineScope()
    val context = LocalContext.current

    // Remember the state
    val showPreview = remember { mutableStateOf(false) }
    val pan = remember { mutableStateOf(Offset.Zero) }
    val lastPan = remember { mutableStateOf(Offset.Zero) }
    val previewBitmap = remember { mutableStateOf<Bitmap?>(null) }
    val viewportTouch = remember { mutableStateOf(Offset.Zero) }
    val previewBoundary = remember { mutableStateOf(Size.Zero) }
    val dragShowPlusButton = remember { mutableStateOf(false) }
    val dragOffset = remember { mutableStateOf(Offset.Zero) }
    // Keyed on canvasViewModel, so the callbacks are set once per board model and set again only
    // if a different model is passed in. Each closure captures the drawViewModel of that
    // composition.
    LaunchedEffect(canvasViewModel) {
        canvasViewModel.setSavedCallback { width, height ->
            onSave(drawViewModel, canvasViewModel, width, height)
        }

        canvasViewModel.setRedoCallback { record ->
            onRedo(drawViewModel, record)
        }

        canvasViewModel.setUndoCallback { record ->
            onUndo(drawViewModel, record)
        }

        canvasViewModel.setCleanedCallback {
            onClean(drawViewModel)
        }
    }
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(
                brush = Brush.verticalGradient(
                    colors = listOf(
                        Color(0xFFE1D9EE),
                        Color(0xFFF2F2F2)
                    ),
                ),
            )
    ) {
        Row(
            modifier = Modifier.weight(1f)
        ) {
            BoxWithConstraints(modifier = Modifier.weight(1f)) {
                // The board draws into canvasViewModel, whose callbacks were registered above. The
                // first board call, which set the preview state, is DrawScreenBoard (left out: no
                // board takes its drag callbacks).
                DrawBoard(viewModel = canvasViewModel)
            }
            Spacer(modifier = Modifier.width(SpaceWidth))
        }

        Box(modifier = Modifier
            .fillMaxWidth()
            .height(BrushToolsHeight)
        ) {
            DrawToolbar()
            BackgroundImageToolbar()
        }
    }

    // Both conditions are needed because the image below dereferences previewBitmap with !!.
    if (showPreview.value && previewBitmap.value != null) {
        val size = 200.dp
        val density = LocalDensity.current
        // This is half the box edge in pixels, used to centre the box on the pan point. At density
        // 2, 200dp is 400px, giving 200.
        val halfBoundarySize = with(density) { size.toPx() } / 2
        // Example: with lastPan (50, 300), pan (10, 20) and a half size of 200, x = 50 + 10 - 200
        // = -140 and y = 300 - 100 + 20 - 200 = 20.
        Box(modifier = Modifier
            .offset {
                // Centre the preview on the drag position, shifted up by 100px
                IntOffset(x = (lastPan.value.x + pan.value.x - halfBoundarySize).roundToInt(),
                    y = (lastPan.value.y - 100 + pan.value.y - halfBoundarySize).roundToInt()
                )
            }
            .zIndex(10f)
            .size(size)
            .graphicsLayer(alpha = 0.7f)
        ) {
            Image(
                bitmap = previewBitmap.value!!.asImageBitmap(),
                contentDescription = "image",
                contentScale = ContentScale.Fit,
                modifier = Modifier.fillMaxSize()
            )

            // The plus badge sits in the bottom-end corner of the preview and appears only while
            // dragShowPlusButton is true.
            if (dragShowPlusButton.value) {
                Box(
                    modifier = Modifier
                        .align(Alignment.BottomEnd)
                        .size(24.dp)
                        .background(
                            Color.Green,
                            shape = CircleShape
                        )
                ) {
                    Text(
                        text = "+",
                        fontSize = 16.sp,
                        fontWeight = FontWeight.Bold,
                        textAlign = TextAlign.Center,
                        color = Color.White,
                        modifier = Modifier.align(Alignment.Center)
                    )
                }
            }
        }
    }

    SheetInitializer()
    StateObserver()
}

/**
 * The board calls this with its width and height, and a replayed save passes the same values on
 * unchanged.
 */
private fun onSave(
    drawViewModel: DrawViewModel,
    canvasViewModel: PaintBoardViewModel,
    width: Int,
    height: Int,
) {
    checkRedoUndoStatus(drawViewModel, canvasViewModel)

    val uiState = drawViewModel.uiState

    // If already generating, signal to redo the request after finish
    if (uiState.isGenerating) {
        // This flag is the only record of a missed save, so several saves during one run collapse
        // into a single replay.
        uiState.isDirty = true
        Timber.tag("capture").i("set it dirty")
        return
    }

    // The flag is set before the launch, so a save that arrives before the coroutine runs is also
    // treated as in progress.
    uiState.isGenerating = true
    canvasViewModel.viewModelScope.launch(Dispatchers.IO) {
        try {
            // Clearing the flag first lets the recursive onSave below start a new run instead of
            // just marking itself dirty again.
            drawViewModel.uiState.isGenerating = false
            // Example: saves A, B and C arrive while A's run is active. B sets isDirty and C finds
            // it already set. When A's run ends, one replay runs with A's width and height.
            if (drawViewModel.uiState.isDirty) {
                Timber.tag("generate").i("Dirty! need to regenerate")
                drawViewModel.uiState.isDirty = false
                onSave(drawViewModel, canvasViewModel, width, height)
            }
        } catch (e: Exception) {
            // On failure the flag is cleared so that later saves are not blocked, and isDirty is
            // left as it was.
            drawViewModel.uiState.isGenerating = false
            Timber.tag("generate").e("Generate error")
        }
    }
}

/**
 * Drops the four stored images and masks, while generateSeed and needGenerate stay unchanged.
 */
private fun onClean(drawViewModel: DrawViewModel) {
    val generationState = drawViewModel.generationState
    generationState.artwork = null
    generationState.stroke = null
    generationState.graffiti = null
    generationState.strokeMask = null
}

private fun onRedo(drawViewModel: DrawViewModel, record: OperationRecord?) {
    val generationState = drawViewModel.generationState
    // Every undo or redo turns needGenerate off, whatever the record holds.
    generationState.needGenerate = false
    // A null record means there is nothing to restore, so the artwork is cleared and the seed is
    // kept.
    if (record == null) {
        generationState.artwork = null
        return
    } else if (record.artwork != null) {
        // This runs only when the record has artwork, so a record without artwork keeps the
        // current one.
        generationState.artwork = record.artwork
    }

    // The seed is restored only when the record carries one. The !! relies on the property not
    // changing between the check and the read.
    if (record.seed != null) {
        generationState.generateSeed = record.seed!!
    }
}

/**
 * Undo applies the record exactly as redo does, so the direction lies only in which record the
 * caller passes.
 */
private fun onUndo(drawViewModel: DrawViewModel, record: OperationRecord?) {
    onRedo(drawViewModel, record)
}
