/*
 * Builds the album-art drawing screen: an artwork area stacked above a paint board, with an action
 * column beside them, toolbars below, and a translucent floating copy of an image dragged out of
 * the artwork. Drag state lives in remembered MutableState objects that are handed whole to
 * ArtworkDragHandler, while layout callbacks record where the artwork and the board sit in root
 * coordinates. The board's save, undo, redo and clean callbacks are registered on the board view
 * model. Save runs capture on Dispatchers.IO, guarded by isGenerating, and an isDirty mark set
 * during a run causes one more run afterwards.
 */
package com.synelor.ducduc.ui.screens.draw

import android.graphics.Bitmap
import android.net.Uri
import androidx.compose.animation.animateContentSize
import androidx.compose.animation.core.spring
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.detectDragGestures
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
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.unit.toSize
import androidx.compose.ui.zIndex
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavController
import com.bumptech.glide.Glide
import com.synelor.ducduc.ui.SharedViewModel
import com.synelor.ducduc.ui.components.board.OperationRecord
import com.synelor.ducduc.ui.components.board.PaintBoard
import com.synelor.ducduc.ui.components.board.PaintBoardViewModel
import com.synelor.ducduc.ui.screens.canvasitems.CanvasItemViewModel
import com.synelor.ducduc.utils.ReportActivateCanvas
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import timber.log.Timber
import kotlin.math.roundToInt

/**
 * The paint-board and draw view models default to the instances saved in sharedViewModel and fall
 * back to hiltViewModel() only when those are null, so whatever state those saved instances hold
 * carries into this screen.
 */
@Composable
fun AlbumArtModeScreen(
    navController: NavController,
    aspectRatio: Dp,
    imageOnly: Boolean,
    imageUri: Uri? = null,
    borderStyle: Float?,
    sharedViewModel: SharedViewModel = hiltViewModel(),
    canvasViewModel: PaintBoardViewModel = sharedViewModel.savedPaintBoardViewModel ?: hiltViewModel(),
    drawViewModel: DrawViewModel = sharedViewModel.savedDrawViewModel ?: hiltViewModel(),
    canvasItemViewModel: CanvasItemViewModel = hiltViewModel()
) {
    val context = LocalContext.current
    // This scope is cancelled when the screen leaves composition, and with it any capture or
    // preview job launched from it.
    val coroutineScope = rememberCoroutineScope()

    // --- 核心拖拽状态 ---
    // 是否正在从图片中拖拽
    val isDraggingState = remember { mutableStateOf(false) }
    // Each value is kept both as its State object and as a delegated var. The var serves reads and
    // writes in this function, while the State object itself goes to ArtworkDragHandler so that
    // its writes recompose this screen.
    var isDragging by isDraggingState
    // 拖拽的实时位移偏移量
    val dragOffsetState = remember { mutableStateOf(Offset.Zero) }
    // The preview is drawn at startPosition plus this offset, so this holds the finger's
    // displacement since the drag began, not an absolute position.
    var dragOffset by dragOffsetState
    // 拖拽开始时，手指在屏幕上的绝对位置
    val startPositionState = remember { mutableStateOf(Offset.Zero) }
    var startPosition by startPositionState
    // 当前正在被拖拽的图片 Bitmap
    val draggedImageBitmapState = remember { mutableStateOf<Bitmap?>(null) }
    var draggedImageBitmap by draggedImageBitmapState

    // 画板在屏幕上的位置（用于边界检查）
    val paintBoardBoundsState = remember { mutableStateOf(Offset.Zero) }
    // The board's top-left in root coordinates, rewritten on each layout of the board; together
    // with paintBoardSize it is passed to the drag handler.
    var paintBoardBounds by paintBoardBoundsState
    // 画板的尺寸
    val paintBoardSizeState = remember { mutableStateOf(Size.Zero) }
    var paintBoardSize by paintBoardSizeState
    // 标记当前是否可以将拖拽的图片放置到画板中
    val canPlaceImageState = remember { mutableStateOf(false) }
    var canPlaceImage by canPlaceImageState

    // The artwork area's top-left in root coordinates, rewritten on each layout of that area.
    val artworkBoundsState = remember { mutableStateOf(Offset.Zero) }
    var artworkBounds by artworkBoundsState

    // --- 初始化 ---
    InitPostEffect(
        navController,
        drawViewModel,
        sharedViewModel,
        canvasViewModel,
        PublishKind.AlbumArt,
        imageOnly,
        imageUri,
        borderStyle
    )

    // ==================== 生命周期回调 ====================

    /**
     * 画布保存回调 - 触发生成
     */
    fun onSave(width: Int, height: Int) {
        // 保存前检查撤销重做状态
        checkRedoUndoStatus(drawViewModel, canvasViewModel)

        // 首次提交时上报遥测数据
        if (!drawViewModel.hasDoSomething) {
            // The elapsed time is reported in seconds: a drawStartTimestamp 12 500 ms in the past
            // gives 12500 / 1000.0f = 12.5.
            ReportActivateCanvas(
                getToolProps(drawViewModel, canvasViewModel, canvasItemViewModel, sharedViewModel),
                "draw",
                (System.currentTimeMillis() - drawViewModel.drawStartTimestamp) / 1000.0f
            )
            // Because the flag is set here, the report runs only on the first save handled by this
            // draw view model, not on every save.
            drawViewModel.hasDoSomething = true
        }

        // Testing and setting isGenerating under one lock on drawViewModel stops two saves
        // arriving together from both starting a run. The second save only marks the state dirty.
        synchronized(drawViewModel) {
            // 如果正在生成中，标记为脏（需要重新生成）
            if (drawViewModel.uiState.isGenerating) {
                drawViewModel.uiState.isDirty = true
                Timber.Forest.tag("capture").i("set it dirty")
                // synchronized is inline, so this return leaves onSave itself and launches
                // nothing.
                return
            }

            // 开始生成流程
            drawViewModel.uiState.isGenerating = true
        }
        coroutineScope.launch(Dispatchers.IO) {
            try {
                // Any exception thrown by the capture lands in the catch below, which also clears
                // isGenerating.
                captureAndProcessImage(canvasViewModel, drawViewModel, canvasItemViewModel, sharedViewModel)

                // 生成完成，重置状态
                synchronized(drawViewModel) { drawViewModel.uiState.isGenerating = false }

                // 如果生成期间又发生了修改，递归重新生成
                if (drawViewModel.uiState.isDirty && drawViewModel.isProcessingExit.not()) {
                    Timber.Forest.tag("generate").i("Dirty! need to regenerate")
                    // isDirty is cleared before the rerun so that it only records edits made
                    // during that new run. The rerun is skipped while isProcessingExit is true.
                    drawViewModel.uiState.isDirty = false
                    // The rerun goes through the same lock and launches a fresh coroutine rather
                    // than looping here, so each run gets its own try/catch.
                    onSave(width, height)
                }
            } catch (e: Exception) {
                // Resetting the flag lets the next save start a run. A dirty mark set during a
                // failed run stays set until a later successful run checks it.
                synchronized(drawViewModel) { drawViewModel.uiState.isGenerating = false }
                Timber.Forest.tag("generate").e(e, "Generate error")
            }
        }
    }

    /**
     * 重做回调 - 恢复到记录中的状态，并取消待生成标记
     */
    fun onRedo(last: OperationRecord?) {
        // needGenerate is cleared before anything else, so it is false on every path, including
        // the null-record return below.
        drawViewModel.generationState.needGenerate = false

        // With no record there is nothing to restore: the artwork is dropped, while generateSeed
        // keeps its value.
        if (last == null) {
            drawViewModel.generationState.artwork = null
            return
        }

        // 恢复记录中的作品
        last.artwork?.let {
            // Null fields in the record leave the current values in place. A record with an
            // artwork but a null seed replaces the artwork and keeps the previous generateSeed.
            drawViewModel.generationState.artwork = it
        }

        // 更新种子值
        last.seed?.let {
            drawViewModel.generationState.generateSeed = it
        }
    }

    /**
     * 撤销回调 - 撤销当前操作，回到上一步
     */
    fun onUndo(last: OperationRecord?) {
        // 复用重做的逻辑（恢复到指定状态）
        onRedo(last)
    }

    /**
     * 清空回调 - 重置所有状态
     */
    fun onClean() {
        // 清空所有状态值
        drawViewModel.generationState.artwork = null
        // Clean resets the artwork and the stroke, graffiti and strokeMask layers and empties the
        // canvas items. It does not touch generateSeed or needGenerate.
        drawViewModel.generationState.stroke = null
        drawViewModel.generationState.graffiti = null
        drawViewModel.generationState.strokeMask = null

        // 清空画布项列表
        canvasItemViewModel.clearItems()
    }

    // 初始化绘图保存/撤销/重做的回调
    LaunchedEffect(canvasViewModel) {
        // The effect reruns only when canvasViewModel changes, installing these callbacks on the
        // new board model. The lambdas close over this composition's local functions and coroutine
        // scope.
        canvasViewModel.apply {
            setSavedCallback { width, height -> onSave(width, height) }
            setRedoCallback { onRedo(it) }
            // Undo delegates to onRedo, so both restore the given record in exactly the same way.
            setUndoCallback { onUndo(it) }
            setCleanedCallback { onClean() }
        }
    }

    // ========== 主界面布局 ==========
    Column(modifier = DrawScreenBasicModifier) {

        // 主工作区
        Row(modifier = Modifier.weight(1f)) {
            // 左侧主绘制区域
            BoxWithConstraints(modifier = Modifier.weight(1f)) {
                // imageScale decides both the canvas size and whether the artwork matches the
                // canvas height.
                val uiScale = drawViewModel.canvasConfig.imageScale

                // 计算画布尺寸
                val (canvasWidth, canvasHeight) = calculateCanvasSize(
                    maxWidth,
                    maxHeight,
                    uiScale
                )

                // At scale 1 the artwork is as tall as the canvas. Otherwise it follows the width:
                // a 600 dp wide canvas gives 600 × 0.66565347 ≈ 399.4 dp.
                val artworkHeight =
                    if (uiScale == 1f) canvasHeight else canvasWidth * 0.66565347f

                // The action column and the canvas stack are spread with SpaceAround and centred
                // vertically in the available height.
                Row(
                    modifier = Modifier.fillMaxHeight(),
                    horizontalArrangement = Arrangement.SpaceAround,
                    verticalAlignment = Alignment.CenterVertically,
                ) {

                    // 左侧操作栏
                    Column(
                        modifier = Modifier.height(canvasHeight + SpacerHeight + artworkHeight),
                        verticalArrangement = Arrangement.SpaceBetween,
                        horizontalAlignment = Alignment.Start
                    ) {
                        NewDrawActions(navController)
                    }

                    // 中间的画布区域
                    Box(
                        modifier = Modifier
                            .size(width = canvasWidth, height = canvasHeight + SpacerHeight + artworkHeight)
                            .animateContentSize(
                                animationSpec = spring(
                                    dampingRatio = 1f,
                                    stiffness = 200f
                                ),
                                finishedListener = { _, _ -> }
                            ),
                        contentAlignment = Alignment.TopStart
                    ) {
                        // This column centres inside a box sized canvasHeight + SpacerHeight +
                        // artworkHeight. The weighted Spacer takes all slack, which keeps the
                        // artwork at the top and the board at the bottom.
                        Column(
                            modifier = Modifier.fillMaxSize(),
                            verticalArrangement = Arrangement.Center,
                            horizontalAlignment = Alignment.CenterHorizontally
                        ) {

                            // 图片区域
                            Box(
                                modifier = Modifier
                                    .width(canvasWidth)
                                    .height(artworkHeight)
                                    .animateContentSize(
                                        animationSpec = spring(
                                            dampingRatio = 1f,
                                            stiffness = 200f
                                        )
                                    ),
                                contentAlignment = Alignment.TopStart
                            ) {
                                Box(
                                    modifier = Modifier.fillMaxSize(),
                                    contentAlignment = Alignment.TopStart
                                ) {
                                    // pointerInput(Unit) is never restarted. The drag handler holds
                                    // the state objects, so it reads current values. artworkBounds,
                                    // recorded here in root coordinates, is added to the local touch
                                    // offset to give an absolute start position. The first inline
                                    // handlers are albumArtArtworkGestures (left out: they call board
                                    // members that exist nowhere).
                                    ArtworkImage(
                                        drawViewModel,
                                        canvasViewModel,
                                        Modifier
                                            .onGloballyPositioned { coordinates ->
                                                // 记录图片区域的绝对位置（拖拽起点用）
                                                artworkBounds = coordinates.positionInRoot()
                                            }
                                            .pointerInput(
                                                Unit,
                                                ArtworkDragHandler(
                                                    coroutineScope,
                                                    context,
                                                    drawViewModel,
                                                    canvasItemViewModel,
                                                    draggedImageBitmapState,
                                                    isDraggingState,
                                                    artworkBoundsState,
                                                    startPositionState,
                                                    dragOffsetState,
                                                    paintBoardBoundsState,
                                                    paintBoardSizeState,
                                                    canvasViewModel,
                                                    sharedViewModel,
                                                    canPlaceImageState,
                                                )
                                            )
                                            .clickable {
                                                // A tap opens the artwork, composed with the canvas
                                                // items, in the image preview.
                                                coroutineScope.launch {
                                                    // launch without a dispatcher keeps the
                                                    // composition's context, so this runs off the IO
                                                    // dispatcher used by onSave.
                                                    processArtworkAndNavigate(
                                                        context,
                                                        drawViewModel,
                                                        canvasItemViewModel,
                                                        sharedViewModel,
                                                        canvasViewModel,
                                                        navController
                                                    )
                                                }
                                            },
                                        PublishKind.AlbumArt,
                                        navController
                                    )
                                }
                                // PromptBar comes after the image Box in the same artwork Box, so
                                // it is drawn on top of the artwork, anchored at TopStart.
                                PromptBar()
                            }

                            // 中间的留白，使得PaintBoard被挤到Column最下面去。
                            Spacer(
                                modifier = Modifier.weight(1f)
                            )

                            // 下面的绘图板
                            Box(
                                modifier = Modifier
                                    .size(
                                        width = canvasWidth,
                                        height = canvasHeight
                                    )
                                    .animateContentSize(
                                        animationSpec = spring(
                                            dampingRatio = 1f,
                                            stiffness = 200f
                                        )
                                    )
                                    .onGloballyPositioned { coordinates ->
                                        // 记录画板的位置和尺寸
                                        paintBoardBounds = coordinates.positionInRoot()
                                        // coordinates.size is an IntSize, so after toSize the
                                        // floats hold whole pixel values and the toInt calls below
                                        // lose nothing.
                                        paintBoardSize =
                                            coordinates.size.toSize()

                                        // canvasConfig receives the board's measured pixel size on
                                        // every layout pass. While animateContentSize is
                                        // animating, it is rewritten with each intermediate size.
                                        drawViewModel.canvasConfig.apply {
                                            width = paintBoardSize.width.toInt()
                                            height = paintBoardSize.height.toInt()
                                        }
                                    },
                                contentAlignment = Alignment.TopStart
                            ) {
                                // 绘图板本体
                                PaintBoard()
                            }
                        }
                    }
                }
            }
            // A fixed gap of SpaceWidth keeps the drawing area off the right edge of the work
            // area.
            Spacer(modifier = Modifier.width(SpaceWidth))
        }

        // 底部工具栏
        Box (
            modifier = BaseToolBarModifier,
            contentAlignment = Alignment.TopStart,
        ) {
            // Both toolbars share one Box anchored at TopStart, so they overlap, and
            // BackgroundImageToolbar is drawn above DrawToolbar.
            DrawToolbar()
            BackgroundImageToolbar()
        }
    }

    // ========== 拖拽时的浮动图片 ==========
    // 当正在拖拽时，在顶层显示一个跟随手指移动的图片
    if (isDragging && draggedImageBitmap != null) {
        // The preview is a fixed 200 dp square whose centre is placed at the finger, shifted
        // upward. halfDraggedImageSizePx turns half the square into pixels for the offset.
        val draggedImageSize = 200.dp
        val halfDraggedImageSizePx = with(LocalDensity.current) { draggedImageSize.toPx() } / 2
        Box(
            modifier = Modifier
                .offset {
                    // Worked example at density 2: half size = 200 px. With start (500, 800) and
                    // drag (50, −20), x = 500 + 50 − 200 = 350 and y = 800 − 100 − 20 − 200 = 480.
                    // The 100 is in raw pixels, so the upward lift does not scale with density.
                    IntOffset(
                        x = (startPosition.x + dragOffset.x - halfDraggedImageSizePx).roundToInt(),
                        y = (startPosition.y - 100 + dragOffset.y - halfDraggedImageSizePx).roundToInt(),
                    )
                }
                .zIndex(10f) // 确保在最上层
                .size(draggedImageSize)
                .graphicsLayer(alpha = 0.7f), // 半透明效果
            contentAlignment = Alignment.TopStart
        ) {
            // The bitmap was checked non-null in the enclosing condition, but a delegated property
            // cannot be smart-cast, hence the assertion.
            Image(
                bitmap = draggedImageBitmap!!.asImageBitmap(),
                contentDescription = "image",
                modifier = Modifier.fillMaxSize(),
                contentScale = ContentScale.Fit
            )

            // 如果可以放置，显示一个小的加号指示
            if (canPlaceImage) {
                // The green plus badge appears only while canPlaceImage, a flag written by the
                // drag handler, is true.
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

    // 初始化侧滑面板
    SheetInitializer()
    // 状态监听
    StateObserver()
    // The remix input area is composed last, after the sheet initializer and state observer, and
    // receives only the draw view model and the navController.
    RemixInputArea(
        drawViewModel,
        navController
    )
}

/**
 * 左侧操作按钮
 */
@Composable
private fun AlbumArtDrawActions() {
}
