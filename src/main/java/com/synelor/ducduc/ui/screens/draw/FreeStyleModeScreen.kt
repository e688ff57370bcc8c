/*
 * Builds the free-style drawing screen: a generated artwork preview and prompt bar stacked above
 * the paint board, an action column on the left, toolbars underneath, and a translucent floating
 * copy of an artwork while it is dragged. Paint board events arrive through callbacks registered
 * once per PaintBoardViewModel. A save captures and processes the image on the IO dispatcher, undo
 * and redo restore the artwork and seed from an OperationRecord, and a clear wipes generation
 * state and canvas items. Drag state lives in remembered MutableStates that ArtworkDragHandler
 * writes and the overlay reads, while layout callbacks feed the paint board's root position and
 * size into that state. The isGenerating and isDirty flags make onSave start at most one capture
 * at a time, with one rerun if another save arrived meanwhile.
 */
package com.synelor.ducduc.ui.screens.draw

import android.graphics.Bitmap
import androidx.compose.animation.animateContentSize
import androidx.compose.animation.core.Spring
import androidx.compose.animation.core.spring
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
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
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.layout.positionInRoot
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.unit.toSize
import androidx.compose.ui.zIndex
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavController
import com.synelor.ducduc.ui.SharedViewModel
import com.synelor.ducduc.ui.components.board.OperationRecord
import com.synelor.ducduc.ui.components.board.PaintBoard
import com.synelor.ducduc.ui.components.board.PaintBoardViewModel
import com.synelor.ducduc.ui.screens.canvasitems.CanvasItemViewModel
import com.synelor.ducduc.utils.ReportActivateCanvas
import com.synelor.ducduc.domain.GenerateStatus
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import timber.log.Timber
import kotlin.math.roundToInt

/**
 * The paint board and draw view models default to the instances stored on SharedViewModel when it
 * holds them, otherwise to Hilt-provided ones, so a screen rebuilt with the same SharedViewModel
 * keeps working on the same board and generation state.
 */
@Composable
fun FreeStyleModeScreen(
    navController: NavController,
    extra: Dp,
    flag: Boolean,
    scale: Float = 1.0f,
    sharedViewModel: SharedViewModel = hiltViewModel(),
    paintBoardViewModel: PaintBoardViewModel = sharedViewModel.savedPaintBoardViewModel ?: hiltViewModel<PaintBoardViewModel>(),
    drawViewModel: DrawViewModel = sharedViewModel.savedDrawViewModel ?: hiltViewModel<DrawViewModel>(),
    canvasItemViewModel: CanvasItemViewModel = hiltViewModel<CanvasItemViewModel>()
) {
    val context = LocalContext.current
    val coroutineScope = rememberCoroutineScope()
    // These states are passed by reference to ArtworkDragHandler, which updates them during a
    // drag, and the overlay at the end of this function reads them. They must stay remembered so a
    // recomposition mid-drag does not reset them.
    val isDragging = remember { mutableStateOf(false) }
    val dragOffset = remember { mutableStateOf(Offset.Zero) }
    val startPosition = remember { mutableStateOf(Offset.Zero) }
    val draggedBitmap = remember { mutableStateOf<Bitmap?>(null) }
    // Written by the paint board box's layout callback on every layout pass and handed to the drag
    // handler.
    val paintBoardPosition = remember { mutableStateOf(Offset.Zero) }
    val paintBoardSize = remember { mutableStateOf(Size.Zero) }
    val canPlaceImage = remember { mutableStateOf(false) }
    // Updated with the artwork image's position in root coordinates whenever it is laid out.
    val artworkImagePosition = remember { mutableStateOf(Offset.Zero) }
    val kind = PublishKind.FreeStyle
    InitPostEffect(
        navController,
        drawViewModel,
        sharedViewModel,
        paintBoardViewModel,
        kind,
        flag,
        aspectRatio = scale,
    )

    // Regenerates the artwork; a save arriving while generating marks the state dirty and reruns afterwards.
    fun onSave(
        drawViewModel: DrawViewModel,
        paintBoardViewModel: PaintBoardViewModel,
        canvasItemViewModel: CanvasItemViewModel,
        sharedViewModel: SharedViewModel,
        coroutineScope: CoroutineScope,
        width: Int,
        height: Int,
    ) {
        // The undo and redo status is checked on every save, before the activation report and
        // before the generation guard, so it runs even when the save only marks the state dirty.
        checkRedoUndoStatus(drawViewModel, paintBoardViewModel)
        // Only the first save after the flag is cleared reports activation, with the elapsed time
        // in seconds: a drawStartTimestamp 4500 ms in the past gives 4.5.
        if (!drawViewModel.hasDoSomething) {
            ReportActivateCanvas(
                getToolProps(drawViewModel,
                    paintBoardViewModel, canvasItemViewModel, sharedViewModel),
                "draw",
                (System.currentTimeMillis() - drawViewModel.drawStartTimestamp) / 1000f
            )
            drawViewModel.hasDoSomething = true
        }
        // While a capture is running, a new save does not start another one. It only marks the
        // state dirty, and the running job reruns onSave once when it finishes.
        if (drawViewModel.uiState.isGenerating) {
            drawViewModel.uiState.isDirty = true
            Timber.tag("capture").i("set it dirty")
            return
        }
        // The flag is set before launching, so a save that arrives before the coroutine is
        // scheduled already sees a generation in progress.
        drawViewModel.uiState.isGenerating = true
        coroutineScope.launch(Dispatchers.IO) {
            try {
                // The last argument is true whenever the generation status is anything other than
                // GenerateStatus.FREE.
                captureAndProcessImage(
                    paintBoardViewModel,
                    drawViewModel,
                    canvasItemViewModel,
                    sharedViewModel,
                    drawViewModel.generationState.generateStatus != GenerateStatus.FREE
                )
                // The flags are reset and checked on the main dispatcher, the same thread that
                // delivers the save callbacks, so the check and the reset cannot interleave with
                // another onSave.
                withContext(Dispatchers.Main) {
                    drawViewModel.uiState.isGenerating = false
                    // Several saves during one capture collapse into a single rerun. No rerun
                    // happens once exit processing has begun.
                    if (drawViewModel.uiState.isDirty && !drawViewModel.isProcessingExit) {
                        Timber.tag("generate").i("Dirty! need to regenerate")
                        // The dirty flag is cleared before recursing, so the rerun starts from a
                        // clean state and only a later save can trigger another one.
                        drawViewModel.uiState.isDirty = false
                        // This recursive call happens on the main thread, like the saves it
                        // races with. Width and height are forwarded unchanged.
                        onSave(
                            drawViewModel, paintBoardViewModel, canvasItemViewModel,
                            sharedViewModel, coroutineScope, width, height
                        )
                    }
                }
            } catch (e: Exception) {
                // On failure isGenerating is cleared from the IO thread and isDirty is left
                // unchanged. If it was set, the next successful generation will rerun once after
                // it finishes.
                drawViewModel.uiState.isGenerating = false
                Timber.tag("generate").e("Generate error ${e.message}")
                return@launch
            }
        }
    }
    // Clears needGenerate, then applies the record handed back by the paint board. A null record
    // clears the artwork. Otherwise the artwork and seed are replaced only where the record has
    // values, and null fields keep their current values.
    fun onRedo(drawViewModel: DrawViewModel, record: OperationRecord?) {
        drawViewModel.generationState.needGenerate = false
        record ?: run {
            drawViewModel.generationState.artwork = null
            return
        }
        record.artwork?.let {
            drawViewModel.generationState.artwork = it
        }
        record.seed?.let {
            drawViewModel.generationState.generateSeed = it
        }
    }
    // Undo and redo both just apply the record the paint board supplies, so they share the same
    // logic.
    fun onUndo(drawViewModel: DrawViewModel, record: OperationRecord?) {
        onRedo(drawViewModel, record)
    }
    // Drops every generation input and result and removes all canvas items. The generateSeed field
    // is left as it is.
    fun onClean(drawViewModel: DrawViewModel, canvasItemViewModel: CanvasItemViewModel) {
        drawViewModel.generationState.artwork = null
        drawViewModel.generationState.stroke = null
        drawViewModel.generationState.graffiti = null
        drawViewModel.generationState.strokeMask = null
        canvasItemViewModel.clearItems()
    }

    // Keyed on the paint board view model, so the callbacks are registered again only when that
    // instance changes. Each lambda captures the view models and the coroutine scope of this
    // composition.
    LaunchedEffect(paintBoardViewModel) {
        paintBoardViewModel.setSavedCallback { width, height ->
            onSave(
                drawViewModel,
                paintBoardViewModel,
                canvasItemViewModel,
                sharedViewModel,
                coroutineScope,
                width,
                height
            )
        }
        paintBoardViewModel.setRedoCallback { record -> onRedo(drawViewModel, record) }
        paintBoardViewModel.setUndoCallback { record -> onUndo(drawViewModel, record) }
        paintBoardViewModel.setCleanedCallback { onClean(drawViewModel, canvasItemViewModel) }
    }
    Column(
        modifier = DrawScreenBasicModifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Row(modifier = Modifier
            .weight(1.0f),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top,
        ) {
            // Supplies maxWidth and maxHeight, from which the canvas size is derived with the
            // configured image scale.
            BoxWithConstraints(modifier = Modifier.weight(1.0f)) {
                val imageScale = drawViewModel.canvasConfig.imageScale
                val canvasSize = calculateCanvasSize(maxWidth, maxHeight, imageScale)
                // The prompt area is as tall as the canvas when imageScale is 1.0, otherwise
                // 0.66565347 of the canvas width: a 300dp-wide canvas gives about 199.7dp.
                val promptHeight = if(imageScale == 1.0f) canvasSize.height else canvasSize.width * 0.66565347f
                // The column's total height is the canvas height, plus the spacer, plus the prompt
                // area. The action column and the canvas column both use this height so they line
                // up.
                val selectedFlowHeight = canvasSize.height + SpacerHeight + promptHeight
                Row(modifier = Modifier.fillMaxHeight(),
                    horizontalArrangement = Arrangement.SpaceAround,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Column (
                        modifier = Modifier.height(selectedFlowHeight),
                        verticalArrangement = Arrangement.SpaceBetween,
                        horizontalAlignment = Alignment.Start
                    ) {
                        NewDrawActions(navController)
                    }
                    // Animates size changes with a non-bouncy, low-stiffness spring when the
                    // canvas size changes. The finished listener does nothing.
                    Box(
                        modifier = Modifier
                            .size(canvasSize.width, selectedFlowHeight)
                            .animateContentSize(
                                animationSpec = spring(
                                    dampingRatio = Spring.DampingRatioNoBouncy,
                                    stiffness = Spring.StiffnessLow
                                ), finishedListener = { value: IntSize, _: IntSize -> }
                            )
                    ) {
                        Column(
                            modifier = Modifier.fillMaxSize(),
                            verticalArrangement = Arrangement.Center,
                            horizontalAlignment = Alignment.CenterHorizontally,
                        ) {
                            Box(
                                modifier = Modifier
                                    .width(canvasSize.width)
                                    .height(promptHeight)
                                    .animateContentSize(
                                        animationSpec = spring(
                                            dampingRatio = Spring.DampingRatioNoBouncy,
                                            stiffness = Spring.StiffnessLow
                                        )
                                    )
                            ) {
                                Box(modifier = Modifier.fillMaxSize()) {
                                    // Modifier order matters here. Layout records the artwork's
                                    // root position first, then the drag handler receives pointer
                                    // input, then a click opens the artwork preview. The
                                    // pointerInput is keyed on Unit, so its handler is not
                                    // recreated on recomposition; it relies on the remembered
                                    // state objects staying the same instances.
                                    ArtworkImage(
                                        drawViewModel, paintBoardViewModel,
                                        modifier = Modifier
                                            .onGloballyPositioned { layoutCoordinates ->
                                                // 获取该View在屏幕中的绝对位置
                                                artworkImagePosition.value =
                                                    layoutCoordinates.positionInRoot()
                                            }
                                            .pointerInput(
                                                Unit,
                                                ArtworkDragHandler(
                                                    coroutineScope,
                                                    context,
                                                    drawViewModel,
                                                    canvasItemViewModel,
                                                    draggedBitmap,
                                                    isDragging,
                                                    artworkImagePosition,
                                                    startPosition,
                                                    dragOffset,
                                                    paintBoardPosition,
                                                    paintBoardSize,
                                                    paintBoardViewModel,
                                                    sharedViewModel,
                                                    canPlaceImage,
                                                )
                                            )
                                            .clickable {
                                                coroutineScope.launch {
                                                    navigateToArtworkPreview(
                                                        context,
                                                        drawViewModel,
                                                        canvasItemViewModel,
                                                        sharedViewModel,
                                                        paintBoardViewModel,
                                                        navController
                                                    )
                                                }
                                            },
                                        kind, navController,
                                    )
                                }
                                PromptBar()
                            }
                            // The weighted spacer takes up the leftover height, which pushes the
                            // paint board to the bottom of the column, below the prompt area.
                            Spacer(Modifier.weight(1.0f))
                            // Each layout pass writes the board's root position and pixel size for
                            // the drag handler, and copies the pixel width and height into the
                            // canvas config used elsewhere in this screen.
                            Box(
                                modifier = Modifier
                                    .size(canvasSize)
                                    .animateContentSize(
                                        animationSpec = spring(
                                            dampingRatio = Spring.DampingRatioNoBouncy,
                                            stiffness = Spring.StiffnessLow
                                        )
                                    )
                                    .onGloballyPositioned { layoutCoordinates ->
                                        // 获取该View在屏幕中的绝对位置
                                        paintBoardPosition.value = layoutCoordinates.positionInRoot()
                                        // 获取该View的尺寸
                                        paintBoardSize.value = layoutCoordinates.size.toSize()
                                        // 更新画布宽高
                                        drawViewModel.canvasConfig.width = layoutCoordinates.size.width
                                        drawViewModel.canvasConfig.height = layoutCoordinates.size.height
                                    }
                            ) {
                                PaintBoard()
                            }
                        }
                    }
                }
            }
            Spacer(
                modifier = Modifier
                    .width(SpaceWidth)
            )
        }
        // Both toolbars are drawn in the same Box, so they overlap in the same area rather than
        // being laid out one after the other.
        Box(
            modifier = BaseToolBarModifier,
        ) {
            DrawToolbar()
            BackgroundImageToolbar()
        }
    }
    // 渲染拖拽中的图片
    if (isDragging.value && draggedBitmap.value != null) {
        // The drag preview is a 200dp square. Half its size in pixels is used to centre it on the
        // pointer.
        val borderSize = 200.dp
        val halfBorderSizePx = with(LocalDensity.current) { borderSize.toPx() / 2 }
        Box(
            modifier = Modifier
                .offset {
                    // The position is the start point plus the drag offset, minus half the square,
                    // and y is raised a further 100 px. With density 1, a start of (500, 800) and
                    // a drag of (20, -30) give x = 500 + 20 - 100 = 420 and y = 800 - 100 - 30 -
                    // 100 = 570.
                    IntOffset(
                        (startPosition.value.x + dragOffset.value.x - halfBorderSizePx).roundToInt(),
                        (startPosition.value.y - 100 + dragOffset.value.y - halfBorderSizePx).roundToInt()
                    )
                }
                .zIndex(10f)
                .size(borderSize)
                .graphicsLayer(alpha = 0.7f)
        ) {
            // The non-null assertion relies on the null check in the enclosing condition, which
            // was evaluated in this same composition.
            Image(
                draggedBitmap.value!!
                    .asImageBitmap(),
                contentDescription = "image",
                modifier = Modifier.fillMaxSize(),
                contentScale = ContentScale.Fit
            )
            // 当可以放置时显示加号图标
            if (canPlaceImage.value) {
                // The green badge appears only while the drag handler reports that the image can
                // be placed.
                Box(
                    modifier = Modifier
                        .align(Alignment.BottomEnd)
                        .size(24.dp)
                        .background(Color.Green, CircleShape)
                ) {
                    Text(
                        text = "+",
                        modifier = Modifier.align(Alignment.Center),
                        color = Color.White,
                        fontSize = 16.sp,
                        fontWeight = FontWeight.Bold,
                        textAlign = TextAlign.Center,
                    )
                }
            }
        }
    }
    // These are composed after the main layout and the drag overlay.
    SheetInitializer()
    StateObserver()
    RemixInputArea(drawViewModel, navController)
}
