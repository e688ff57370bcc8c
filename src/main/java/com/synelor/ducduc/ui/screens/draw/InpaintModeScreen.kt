/*
 * Builds the inpaint drawing screen, with a reference artwork area stacked above a paint board and
 * toolbars below, and connects the paint board's save, redo, undo and clean events to the draw
 * view model's generation state. Drag state lives in remembered MutableState holders. The holders
 * themselves, not their values, go to ArtworkDragHandler, and the floating preview at the end
 * reads the same holders. The artwork and board positions are measured in onGloballyPositioned and
 * written into those holders as root coordinates. Saving runs capture work on an IO coroutine; a
 * save that arrives during a run only marks the state dirty, and one more pass follows when the
 * run ends.
 */
package com.synelor.ducduc.ui.screens.draw

import android.graphics.Bitmap
import android.net.Uri
import androidx.compose.animation.animateContentSize
import androidx.compose.animation.core.Spring
import androidx.compose.animation.core.spring
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.zIndex
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.layout.positionInRoot
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.unit.toSize
import androidx.compose.ui.input.pointer.pointerInput
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavController
import com.synelor.ducduc.domain.GenerateStatus
import com.synelor.ducduc.ui.SharedViewModel
import com.synelor.ducduc.ui.components.board.OperationRecord
import com.synelor.ducduc.ui.components.board.PaintBoard
import com.synelor.ducduc.ui.components.board.PaintBoardViewModel
import com.synelor.ducduc.ui.screens.canvasitems.CanvasItemViewModel
import com.synelor.ducduc.utils.ReportActivateCanvas
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import timber.log.Timber
import kotlin.math.roundToInt

/**
 * The view model defaults prefer the instances saved on SharedViewModel and fall back to
 * hiltViewModel(). strength is forwarded as aspectRatio and uri as localUri, and isRestore becomes
 * InitPostEffect's draft flag.
 */
@Composable
fun InpaintModeScreen(
    navController: NavController,
    offset: Dp,
    strength: Float? = null,
    uri: Uri? = null,
    isRestore: Boolean,
    sharedViewModel: SharedViewModel = hiltViewModel(),
    paintBoardViewModel: PaintBoardViewModel = sharedViewModel.savedPaintBoardViewModel ?: hiltViewModel(),
    drawViewModel: DrawViewModel = sharedViewModel.savedDrawViewModel ?: hiltViewModel(),
    canvasItemViewModel: CanvasItemViewModel = hiltViewModel(),
) {
    val context = LocalContext.current

    val scope = rememberCoroutineScope()
    // Each value is kept twice: as a holder to pass down and as a delegated var for reads and
    // writes here. Both refer to one state object, so a write from either side recomposes the
    // preview block below.
    val isDraggingState = remember { mutableStateOf(false) }
    var isDragging by isDraggingState
    val dragOffsetState = remember { mutableStateOf(Offset.Zero) }
    var dragOffset by dragOffsetState
    val startPositionState = remember { mutableStateOf(Offset.Zero) }
    var startPosition by startPositionState
    val draggedBitmapState = remember { mutableStateOf<Bitmap?>(null) }
    var draggedBitmap by draggedBitmapState
    val paintBoardPositionState = remember { mutableStateOf(Offset.Zero) }
    var paintBoardPosition by paintBoardPositionState
    val paintBoardSizeState = remember { mutableStateOf(Size.Zero) }
    var paintBoardSize by paintBoardSizeState
    val canPlaceImageState = remember { mutableStateOf(false) }
    var canPlaceImage by canPlaceImageState
    val artworkImagePositionState = remember { mutableStateOf(Offset.Zero) }
    var artworkImagePosition by artworkImagePositionState

    InitPostEffect(
        navController = navController, drawViewModel = drawViewModel,
        canvasViewModel = paintBoardViewModel, sharedViewModel = sharedViewModel,
        publishKind = PublishKind.InPaint, draft = isRestore,
        localUri = uri, aspectRatio = strength
    )

    // Keyed on paintBoardViewModel, so the four callbacks are installed again only when that
    // instance changes. The lambdas capture the view models and scope from that run, so a
    // different drawViewModel alone does not reinstall them.
    LaunchedEffect(paintBoardViewModel) {
        paintBoardViewModel.setSavedCallback(
            onSave(drawViewModel, paintBoardViewModel, canvasItemViewModel, sharedViewModel, scope)
        )
        paintBoardViewModel.setRedoCallback(
            onRedo(drawViewModel)
        )
        // Undo gets the same handler as redo; only the record the board passes in makes the
        // outcomes differ.
        paintBoardViewModel.setUndoCallback(
            onUndo(drawViewModel)
        )
        paintBoardViewModel.setCleanedCallback(
            onClean(drawViewModel, canvasItemViewModel)
        )
    }

    Column(
        modifier = DrawScreenBasicModifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Row(modifier = Modifier.weight(1f), horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.Top,) {
            BoxWithConstraints(modifier = Modifier.weight(1f)){
                // baseSize is the paint board's size, fitted into this cell's constraints for
                // canvasConfig.imageScale. The side actions and the artwork area size themselves
                // from it.
                val baseSize = calculateCanvasSize(
                    availableWidth = maxWidth,
                    availableHeight = maxHeight,
                    aspectRatio = drawViewModel.canvasConfig.imageScale
                )

                // The exact float comparison means only an imageScale of precisely 1.0f counts as
                // wide.
                val isWide = drawViewModel.canvasConfig.imageScale == 1.0f
                // Wide canvases give the artwork area the board's height; otherwise it is a fixed
                // fraction of the board width. For example, a 300dp wide board gives about
                // 199.7dp.
                val objHeight: Dp = if (isWide) baseSize.height else (baseSize.width.value *0.66565347f).dp
                // The artwork area, SpacerHeight and the board are stacked vertically, and both
                // the action column and the outer box take this combined height.
                val totalHeight = baseSize.height + SpacerHeight + objHeight

                Row (modifier = Modifier.fillMaxHeight(), horizontalArrangement = Arrangement.SpaceAround, verticalAlignment = Alignment.CenterVertically){
                    Column(modifier = Modifier.height(totalHeight), verticalArrangement = Arrangement.SpaceBetween, horizontalAlignment = Alignment.Start) {
                        NewDrawActions(navController = navController)
                    }
                    // A damping ratio of 1 gives a critically damped spring, so size changes from
                    // a new imageScale settle without overshoot. The finished listener is a no-op.
                    Box(modifier = Modifier
                        .size(baseSize.width, totalHeight)
                        .animateContentSize(
                            animationSpec = spring(dampingRatio = 1f, stiffness = Spring.StiffnessLow),
                            finishedListener = { _, _ -> }
                        )
                    ) {
                        Column(
                            modifier = Modifier.fillMaxSize(),
                            verticalArrangement = Arrangement.Center,
                            horizontalAlignment = Alignment.CenterHorizontally
                        ) {
                            Box(
                                modifier = Modifier
                                    .width(baseSize.width)
                                    .height(objHeight)
                                    .animateContentSize(animationSpec = spring(dampingRatio = 1f, stiffness = Spring.StiffnessLow)),
                                contentAlignment = Alignment.TopStart
                            ) {
                                Box(modifier = Modifier.fillMaxSize()) {

                                    // The modifier order matters. The position is recorded first,
                                    // so the drag handler can compare the artwork's root position
                                    // against the board's. pointerInput is keyed on Unit, so no
                                    // key change ever restarts its gesture coroutine. The handler
                                    // therefore gets holders and reads current values through
                                    // them.
                                    ArtworkImage(
                                        drawViewModel = drawViewModel,
                                        canvasViewModel = paintBoardViewModel,
                                        modifier = Modifier
                                            .onGloballyPositioned { coordinates ->
                                                artworkImagePosition = coordinates.positionInRoot()
                                            }
                                            .pointerInput(
                                                Unit,
                                                ArtworkDragHandler(
                                                    scope = scope,
                                                    context = context,
                                                    drawViewModel = drawViewModel,
                                                    canvasItemViewModel = canvasItemViewModel,
                                                    draggedBitmap = draggedBitmapState,
                                                    isDragging = isDraggingState,
                                                    artworkImagePosition = artworkImagePositionState,
                                                    startPosition = startPositionState,
                                                    dragOffset = dragOffsetState,
                                                    paintBoardPosition = paintBoardPositionState,
                                                    paintBoardSize = paintBoardSizeState,
                                                    canvasViewModel = paintBoardViewModel,
                                                    sharedViewModel = sharedViewModel,
                                                    canPlaceImage = canPlaceImageState
                                                )
                                            )
                                            .clickable { scope.launch { openInpaintArtworkPreview(
                                                context = context,
                                                drawViewModel = drawViewModel,
                                                canvasItemViewModel = canvasItemViewModel,
                                                sharedViewModel = sharedViewModel,
                                                canvasViewModel = paintBoardViewModel,
                                                navController = navController
                                            ) }
                                            },
                                        publishKind = PublishKind.InPaint,
                                        navController = navController
                                    )
                                }
                                // PromptBar is a later child of the same Box, so it is drawn over
                                // the artwork at the top start corner.
                                PromptBar()
                            }

                            // The weighted spacer takes whatever height is left over in the
                            // totalHeight column, which equals SpacerHeight once sizes settle, and
                            // pins the board to the bottom.
                            Spacer(Modifier.weight(1f))
                            Box(modifier = Modifier
                                .size(baseSize)
                                .animateContentSize(animationSpec = spring(dampingRatio = 1f, stiffness = Spring.StiffnessLow))
                                .onGloballyPositioned { coordinates ->
                                    paintBoardPosition = coordinates.positionInRoot()
                                    // paintBoardSize is in pixels, the same units as the root
                                    // position, and these are the bounds the drag handler
                                    // receives.
                                    paintBoardSize = coordinates.size.toSize()
                                    // canvasConfig width and height are overwritten with measured
                                    // pixel sizes, not dp, on every layout pass, including the
                                    // frames of the size animation.
                                    drawViewModel.canvasConfig.width = coordinates.size.width
                                    drawViewModel.canvasConfig.height = coordinates.size.height
                                },
                                contentAlignment = Alignment.TopStart
                            ){
                                PaintBoard()

                            }
                        }
                    }
                }
            }

            Spacer(Modifier.width(SpaceWidth))
        }

        Box (modifier = BaseToolBarModifier, contentAlignment = Alignment.TopStart){
            DrawToolbar()
            BackgroundImageToolbar()
        }
    }

    // The preview is a sibling of the main Column, so it is laid out by whatever parent hosts this
    // screen. The zIndex lifts it above the other children there.
    if (isDragging && draggedBitmap != null) {
        val density = LocalDensity.current
        val previewSize = 200.dp
        val previewSizePx = with(density) { previewSize.toPx() }

        // 计算预览图片的位置，使其中心位于触摸点上方
        val previewX = startPosition.x + dragOffset.x - previewSizePx / 2
        // For example, at density 2 the preview is 400px. With startPosition (500, 800) and
        // dragOffset (30, -20), that gives x = 530 - 200 = 330 and y = 800 - 100 - 20 - 200 = 480.
        // The 100 is raw pixels, so the lift varies with density.
        val previewY = startPosition.y - 100 + dragOffset.y - previewSizePx / 2

        Box(
            modifier = Modifier
                .offset { IntOffset(previewX.roundToInt(), previewY.roundToInt()) }
                .zIndex(10f) // 确保预览图片在最上层
                .size(previewSize)
                .graphicsLayer(alpha = 0.7f), // 设置半透明效果
            contentAlignment = Alignment.TopStart
        ) {
            // draggedBitmap is a delegated property, so the null check above cannot smart-cast it
            // and !! is needed.
            Image(
                bitmap = draggedBitmap!!.asImageBitmap(),
                contentDescription = "image",
                modifier = Modifier.fillMaxSize(),
                contentScale = ContentScale.Fit
            )

            // 如果可以放置，显示一个绿色圆形加号标记
            if (canPlaceImage) {
                // The badge reads canPlaceImage, the same holder given to ArtworkDragHandler, and
                // sits in the preview's bottom end corner.
                Box(
                    modifier = Modifier
                        .align(Alignment.BottomEnd)
                        .size(24.dp)
                        .background(Color.Green, CircleShape),
                    contentAlignment = Alignment.TopStart
                ) {
                    Text(
                        text = "+",
                        modifier = Modifier.align(Alignment.Center),
                        color = Color.White,
                        fontSize = 16.sp,
                        fontWeight = FontWeight.Bold,
                        textAlign = TextAlign.Center
                    )
                }
            }
        }
    }

    // These are composed last, after the layout and the preview.
    SheetInitializer()
    StateObserver()
    RemixInputArea(viewModel = drawViewModel, navController = navController)
}

/**
 * Returns the board's save callback. width and height are only used to call the callback again
 * after a dirty pass. checkRedoUndoStatus runs on every save. The activation report is sent only
 * while hasDoSomething is false, with the seconds since drawStartTimestamp; for example, 12500 ms
 * gives 12.5.
 */
private fun onSave(
    drawViewModel: DrawViewModel,
    paintBoardViewModel: PaintBoardViewModel,
    canvasItemViewModel: CanvasItemViewModel,
    sharedViewModel: SharedViewModel,
    scope: CoroutineScope,
): (width: Int, height: Int) -> Unit {
    return { width, height ->
        checkRedoUndoStatus(drawViewModel, paintBoardViewModel)
        if (!drawViewModel.hasDoSomething) {
            ReportActivateCanvas(getToolProps(drawViewModel, paintBoardViewModel, canvasItemViewModel, sharedViewModel),"draw", (System.currentTimeMillis() - drawViewModel.drawStartTimestamp) / 1000f)
            drawViewModel.hasDoSomething = true
        }
        // isGenerating acts as a single-run guard. It is set on the calling thread before the
        // launch, so a second save that arrives before the coroutine starts still only marks the
        // state dirty.
        if (drawViewModel.uiState.isGenerating) {
            drawViewModel.uiState.isDirty = true
            Timber.tag("capture").i("set it dirty")
        } else {
            drawViewModel.uiState.isGenerating = true
            scope.launch(Dispatchers.IO) {
                try {
                    // needGenerate is the inverse of needCapture, so a FREE status gives
                    // needGenerate = false and any other status gives true.
                    val needCapture = drawViewModel.generationState.generateStatus == GenerateStatus.FREE
                    captureAndProcessImage(
                        paintBoardViewModel, drawViewModel, canvasItemViewModel, sharedViewModel, needGenerate = !needCapture
                    )
                    // The state updates and any follow-up pass move back to the main thread, where
                    // the callback was first invoked.
                    withContext(Dispatchers.Main) {
                        drawViewModel.uiState.isGenerating = false
                        // isDirty is cleared before the follow-up call. isGenerating is already
                        // false at this point, so the new call starts a pass, and saves during
                        // that pass can mark it dirty again.
                        if (drawViewModel.uiState.isDirty){
                            if (!drawViewModel.isProcessingExit) {
                                Timber.tag("generate").i("Dirty! need to regenerate")
                                drawViewModel.uiState.isDirty = false
                                // The callback is rebuilt and invoked directly, on the main thread,
                                // with the same size. It runs at most once per finished pass, and not
                                // at all while isProcessingExit is set.
                                onSave(drawViewModel, paintBoardViewModel, canvasItemViewModel, sharedViewModel, scope)(
                                    width, height
                                )
                            }
                        }
                    }
                } catch (e: Exception) {
                    // The flag is reset before a CancellationException is rethrown, so a cancelled
                    // scope does not leave isGenerating stuck at true. isDirty is not touched
                    // here, so a mark left from a failed or cancelled pass makes the next
                    // completed pass run once more.
                    drawViewModel.uiState.isGenerating = false
                    if (e is CancellationException) throw e
                    Timber.tag("generate").e(e, "Generate error")
                }
            }
        }
    }
}

/**
 * needGenerate is cleared first on every call. A null record clears the artwork. A non-null record
 * only overwrites the fields it carries, so a record without artwork keeps the current one, and
 * likewise for the seed.
 */
private fun onRedo(
    drawViewModel: DrawViewModel
): (record: OperationRecord?) -> Unit {
    return { record ->
        drawViewModel.generationState.needGenerate = false
        record?.let {
            if (it.artwork != null) {
                drawViewModel.generationState.artwork = it.artwork
            }
            if (it.seed != null) {
                // it.seed is read twice, and the compiler cannot smart-cast the second read, so !!
                // is needed after the null check.
                drawViewModel.generationState.generateSeed = it.seed!!
            }
        } ?: run {
            drawViewModel.generationState.artwork = null
        }
    }
}

/**
 * Delegates entirely to onRedo, so undo and redo restore state identically from whichever record
 * the board supplies.
 */
private fun onUndo(drawViewModel: DrawViewModel): (record: OperationRecord?) -> Unit {
    return onRedo(drawViewModel)
}

/**
 * Clears the four generation fields and all canvas items. needGenerate and generateSeed are left
 * unchanged.
 */
private fun onClean(
    drawViewModel: DrawViewModel,
    canvasItemViewModel: CanvasItemViewModel
): () -> Unit {
    return {
        drawViewModel.generationState.artwork = null
        drawViewModel.generationState.stroke = null
        drawViewModel.generationState.graffiti = null
        drawViewModel.generationState.strokeMask = null
        canvasItemViewModel.clearItems()
    }
}
