/*
 * Lays out the line-art drawing screen, with a reference artwork image stacked above a paint board
 * and toolbars below, and routes the board's save, undo, redo and clean events into a capture,
 * upload and report pipeline. The composable registers the board callbacks, and save, undo and
 * redo all end in onSave. onSave reports canvas activation once per DrawViewModel, then captures
 * the board on the IO dispatcher, uploads the images through SharedViewModel and calls
 * reportStroke with PublishKind.LineArt. The isReportingStroke and isDirty flags in
 * DrawViewModel.uiState keep onSave from starting a second capture while one is running, and make
 * it run one more pass once the current one finishes. Clean empties the generation state and the
 * canvas items instead.
 */
package com.synelor.ducduc.ui.screens.draw

import android.content.Context
import android.net.Uri
import androidx.compose.animation.animateContentSize
import androidx.compose.animation.core.spring
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.layout.positionInRoot
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.toSize
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavController
import com.synelor.ducduc.ui.SharedViewModel
import com.synelor.ducduc.ui.components.board.OperationRecord
import com.synelor.ducduc.ui.components.board.PaintBoard
import com.synelor.ducduc.ui.components.board.PaintBoardViewModel
import com.synelor.ducduc.ui.screens.canvasitems.CanvasItemViewModel
import com.synelor.ducduc.utils.ReportActivateCanvas
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import timber.log.Timber

/**
 * The paint board and draw view models default to the instances saved in sharedViewModel, and fall
 * back to fresh Hilt instances only when none is saved, so board state can outlive this screen.
 */
@Composable
fun LineArtModeScreen(
    navController: NavController,
    scale: Dp,
    uri: Uri?,
    extra: Float?,
    enabled: Boolean,
    sharedViewModel: SharedViewModel = hiltViewModel(),
    paintBoardViewModel: PaintBoardViewModel = sharedViewModel.savedPaintBoardViewModel
        ?: hiltViewModel(),
    drawViewModel: DrawViewModel = sharedViewModel.savedDrawViewModel
        ?: hiltViewModel(),
    canvasItemViewModel: CanvasItemViewModel = hiltViewModel()
) {
    // This scope is cancelled when the screen leaves composition, which also cancels any capture
    // that onSave has launched in it.
    val coroutineScope = rememberCoroutineScope()
    val context = LocalContext.current
    // These hold the board's position in root coordinates and its pixel size, and are rewritten on
    // every layout pass of the board Box.
    val paintBoardPosition = remember { mutableStateOf(Offset.Zero) }
    var paintBoardPositionState by paintBoardPosition
    val paintBoardSize = remember { mutableStateOf(Size.Zero) }
    var paintBoardSizeState by paintBoardSize


    InitPostEffect(navController,drawViewModel, sharedViewModel,paintBoardViewModel,PublishKind.LineArt, enabled,uri,extra)

    // Keyed on the board view model, so the callbacks are registered again only when a different
    // instance is passed. The lambdas capture this composition's scope and context.
    LaunchedEffect(paintBoardViewModel) {
        // The board supplies the width and height for a save, and they are passed straight through
        // to onSave.
        paintBoardViewModel.setSavedCallback { w, h ->
            onSave(
                drawViewModel,
                paintBoardViewModel,
                canvasItemViewModel,
                sharedViewModel,
                coroutineScope,
                context,
                w,
                h
            )
        }
        // onRedo does not read the operation record. It re-saves using the canvas width and height
        // stored by onGloballyPositioned below.
        paintBoardViewModel.setRedoCallback { operationRecord ->
            onRedo(
                drawViewModel,
                paintBoardViewModel,
                canvasItemViewModel,
                sharedViewModel,
                coroutineScope,
                context,
                operationRecord
            )
        }
        paintBoardViewModel.setUndoCallback { operationRecord ->
            onUndo(
                drawViewModel,
                paintBoardViewModel,
                canvasItemViewModel,
                sharedViewModel,
                coroutineScope,
                context,
                operationRecord
            )
        }
        // Clearing the board skips the capture pipeline and only resets the stored results.
        paintBoardViewModel.setCleanedCallback {
            onClean(
                drawViewModel,
                canvasItemViewModel
            )
        }
    }
    
    Column(
        modifier = DrawScreenBasicModifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Row(
            modifier = Modifier
                .weight(1f),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            // BoxWithConstraints supplies maxWidth and maxHeight, which calculateCanvasSize
            // combines with the image scale.
            BoxWithConstraints(modifier = Modifier.weight(1f)) {
                val scaleFactor = drawViewModel.canvasConfig.imageScale
                val canvasSize = calculateCanvasSize(maxWidth, maxHeight, scaleFactor)
                // At imageScale 1 the artwork area is as tall as the canvas. Otherwise its height
                // is the canvas width times the constant, so a 600dp wide canvas gives an artwork
                // height of about 399.4dp.
                val newH = if (scaleFactor == 1f) canvasSize.height else canvasSize.width * 0.66565349544072948328267477203647f
                // The column has to fit canvas, spacer and artwork. For example, a 600dp square
                // canvas at scale 1 gives 600 + SpacerHeight + 600.
                val totalHeight = canvasSize.height + SpacerHeight + newH
                Row(modifier = Modifier.fillMaxHeight(),
                    horizontalArrangement = Arrangement.SpaceAround,
                    verticalAlignment = Alignment.CenterVertically) {
                    // Giving the action column the same height as the stack lets SpaceBetween
                    // spread the actions from the top of the artwork to the bottom of the board.
                    Column (modifier = Modifier.height(totalHeight), verticalArrangement = Arrangement.SpaceBetween, horizontalAlignment = Alignment.Start){
                        NewDrawActions(navController)
                    }
                    // spring(1f, 200f) is a damping ratio of 1 with stiffness 200, so size changes
                    // from a new scale settle without overshoot. The finished listener does
                    // nothing.
                    Box(
                        modifier = Modifier
                            .size(canvasSize.width, totalHeight)
                            .animateContentSize(
                                animationSpec = spring(1f, 200f) // Set low values for spring
                            ) { initialValue, targetValue ->
                                // initialValue = state before the animation
                                // targetValue = state after the animation
                            }
                    ) {
                        Column(
                            modifier = Modifier.fillMaxSize(),
                            verticalArrangement = Arrangement.Center,
                            horizontalAlignment = Alignment.CenterHorizontally
                        ) {
                            Box(
                                modifier = Modifier
                                    .width(canvasSize.width)
                                    .height(newH)
                                    .animateContentSize(
                                        animationSpec = spring(1f, 200f) // Set low values for spring
                                    )
                            ) {
                                Box(
                                    modifier = Modifier
                                        .fillMaxSize(),
                                ) {
                                    // Tapping the artwork opens its preview inside a coroutine,
                                    // because openLineArtArtworkPreview is called from a launched
                                    // block.
                                    LineArtArtworkImage(
                                        drawViewModel,
                                        paintBoardViewModel,
                                        sharedViewModel,
                                        Modifier.clickable {
                                            coroutineScope.launch(block = {
                                                openLineArtArtworkPreview(
                                                    context = context,
                                                    drawViewModel,
                                                    canvasItemViewModel,
                                                    sharedViewModel,
                                                    paintBoardViewModel,
                                                    navController
                                                )
                                            })
                                        },
                                        navController
                                    )
                                }
                            }
                            // The weighted spacer takes whatever height the stacked artwork and
                            // board leave free inside the Box.
                            Spacer(modifier = Modifier.weight(1f))
                            Box(
                                modifier = Modifier
                                    .size(canvasSize)
                                    .animateContentSize(
                                        animationSpec = spring(1f, 200f) // Set low values for spring
                                    )
                                    .onGloballyPositioned { layoutCoordinates ->
                                        paintBoardPositionState = layoutCoordinates.positionInRoot()
                                        paintBoardSizeState = layoutCoordinates.size.toSize()
                                        drawViewModel.canvasConfig.width = layoutCoordinates.size.width
                                        drawViewModel.canvasConfig.height =layoutCoordinates.size.height
                                    }
                            ) {
                                PaintBoard()
                            }
                        }
                    }
                }
            }
            Spacer(modifier = Modifier.width(SpaceWidth))
        }
        // The drawing tools and the background-image tools share one Box, so they are drawn on top
        // of each other in declaration order.
        Box(
            modifier = BaseToolBarModifier
        ) {
            DrawToolbar()
            BackgroundImageToolbar()
        }
    }
    // These are composed after the Column, as siblings at the caller's layout level rather than
    // inside the screen column.
    SheetInitializer()
    StateObserver()
    RemixInputArea(drawViewModel,navController)
}


/**
 * Drops the stored stroke, artwork and graffiti results and removes every canvas item, leaving
 * nothing for later steps to reuse.
 */
private fun onClean(drawViewModel: DrawViewModel, canvasItemViewModel: CanvasItemViewModel){
    drawViewModel.generationState.stroke = null
    drawViewModel.generationState.artwork = null
    drawViewModel.generationState.graffiti = null
    canvasItemViewModel.clearItems()
}
/**
 * Redo is handled as a fresh save. The dimensions come from canvasConfig because this callback
 * does not receive a width or height.
 */
private fun onRedo(drawViewModel: DrawViewModel,
                    paintBoardViewModel: PaintBoardViewModel,
                    canvasItemViewModel:CanvasItemViewModel,
                    sharedViewModel: SharedViewModel,
                    coroutineScope: CoroutineScope,
                    context: Context,
                    operationRecord: OperationRecord?){
    onSave(drawViewModel, paintBoardViewModel,canvasItemViewModel, sharedViewModel, coroutineScope, context, drawViewModel.canvasConfig.width, drawViewModel.canvasConfig.height);
}
/**
 * Undo delegates to onRedo, so undo and redo behave identically.
 */
private fun onUndo(drawViewModel: DrawViewModel,
                    paintBoardViewModel: PaintBoardViewModel,
                    canvasItemViewModel:CanvasItemViewModel,
                    sharedViewModel: SharedViewModel,
                    coroutineScope: CoroutineScope,
                    context: Context,
                    operationRecord: OperationRecord?){
    onRedo(drawViewModel, paintBoardViewModel, canvasItemViewModel,sharedViewModel, coroutineScope, context, operationRecord)
}
private fun onSave(
    drawViewModel: DrawViewModel,
    paintBoardViewModel: PaintBoardViewModel,
    canvasItemViewModel: CanvasItemViewModel,
    sharedViewModel: SharedViewModel,
    coroutineScope: CoroutineScope,
    context: Context,
    w:Int,h:Int
) {
    // This runs before either early exit, so the undo and redo status is refreshed on every call,
    // even when no capture starts.
    checkRedoUndoStatus(drawViewModel,paintBoardViewModel);
    // The first save for a DrawViewModel reports activation with the elapsed time in seconds. A
    // start 5,000 ms earlier reports 5.0.
    if(!drawViewModel.hasDoSomething) {
        val curTimestamp = System.currentTimeMillis()
        ReportActivateCanvas(getToolProps(drawViewModel,paintBoardViewModel,canvasItemViewModel,sharedViewModel), "draw",
            ((curTimestamp - drawViewModel.drawStartTimestamp) / 1000.0f))
        drawViewModel.hasDoSomething = true
    }
    // While a capture is running, further calls only set isDirty. Any number of them collapse into
    // a single extra pass after the current one finishes.
    if(drawViewModel.uiState.isReportingStroke){
        drawViewModel.uiState.isDirty = true
        Timber.tag("capture").i("set it dirty")
        return;
    }
    // The flag is set before launching, so calls that arrive while the coroutine is starting
    // already see it and take the dirty path.
    drawViewModel.uiState.isReportingStroke = true
    coroutineScope.launch(Dispatchers.IO) {
        try {
        // Capturing and processing the image fills the generation state that is read just below.
        captureAndProcessImage(
            paintBoardViewModel,
            drawViewModel,
            canvasItemViewModel,
            sharedViewModel,
            false);
            //upload
            val fileUris = mapOf(
                "artworkPath" to drawViewModel.generationState.graffiti,
                "graffitiPath" to drawViewModel.generationState.graffiti
            )
            // The result map is read by the same keys that were sent, and both keys must come back
            // non-null.
            val uploadResult = sharedViewModel.uploadImages(
                fileUris,
                context
            )
            // A missing path or an exit in progress aborts the pass through the catch block. That
            // block clears isReportingStroke but leaves isDirty as it is.
            if (uploadResult["graffitiPath"] == null
                ||uploadResult["artworkPath"] == null ||
                drawViewModel.isProcessingExit){
                throw Exception("upload paths error");
            }

            drawViewModel.canvasImagePathState.artworkPath = uploadResult["artworkPath"]
            drawViewModel.canvasImagePathState.graffitiPath = uploadResult["graffitiPath"]
            //report
            drawViewModel.reportStroke(PublishKind.LineArt);
            // The flag is cleared and any rerun is started on the main thread. The rerun calls
            // onSave again, which launches a new IO coroutine.
            withContext(Dispatchers.Main) {
            drawViewModel.uiState.isReportingStroke = false
            //start draw again
            if(drawViewModel.uiState.isDirty && !drawViewModel.isProcessingExit){
                Timber.tag("generate").i("Dirty! need to regenerate")
                drawViewModel.uiState.isDirty = false
                onSave(drawViewModel, paintBoardViewModel,canvasItemViewModel,sharedViewModel,coroutineScope, context, w, h )
            }
            }
        } catch (e: Exception) {
            // Any failure clears the flag so later saves can start again. This includes the
            // CancellationException raised when the scope is cancelled.
            drawViewModel.uiState.isReportingStroke = false
            Timber.tag("onSave").e("lineart error "+ e.message)
        }
    }
}
