/*
 * Attaches two handlers to the artwork pane: a drag that can drop the generated artwork onto the
 * paint board, and a tap that adds it to the canvas items and saves. Drag state lives in the
 * caller's MutableState objects, so the screen that owns them recomposes as the drag moves.
 * onDragStart sets isDragging, which gates onDrag and the drop in onDragEnd. onDragEnd and
 * onDragCancel both reset the same four fields. In the drag and the tap, the bitmap is loaded with
 * Glide on Dispatchers.IO before it is placed.
 */
package com.synelor.ducduc.ui.screens.draw

import android.content.Context
import android.graphics.Bitmap
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.detectDragGestures
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController
import com.bumptech.glide.Glide
import com.synelor.ducduc.ui.SharedViewModel
import com.synelor.ducduc.ui.components.board.PaintBoardViewModel
import com.synelor.ducduc.ui.screens.canvasitems.CanvasItemViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import timber.log.Timber

/**
 * AlbumArtModeScreen's first handlers of its artwork pane: a drag drops the artwork on the board
 * as a template and a canvas item, a tap appends it to the canvas items and saves. Left out of the
 * build: they call members that exist nowhere (PaintBoardViewModel.addTemplateUpdateOnSpecifiedPos,
 * CanvasItemViewModel.addCanva and appendArtWork, SharedViewModel.tasks, save(navController),
 * Bitmap.convert, requestOptions). The screen drags through ArtworkDragHandler and opens the
 * preview through processArtworkAndNavigate.
 */
fun Modifier.albumArtArtworkGestures(
    context: Context,
    coroutineScope: CoroutineScope,
    navController: NavController,
    drawViewModel: DrawViewModel,
    canvasViewModel: PaintBoardViewModel,
    canvasItemViewModel: CanvasItemViewModel,
    sharedViewModel: SharedViewModel,
    isDraggingState: MutableState<Boolean>,
    dragOffsetState: MutableState<Offset>,
    startPositionState: MutableState<Offset>,
    draggedImageBitmapState: MutableState<Bitmap?>,
    paintBoardBoundsState: MutableState<Offset>,
    paintBoardSizeState: MutableState<Size>,
    canPlaceImageState: MutableState<Boolean>,
    artworkBoundsState: MutableState<Offset>,
): Modifier {
    // Writes through these delegates go to the caller's states. The board position, board size and
    // pane position are only read here, so the screen must keep them current from its layout.
    var isDragging by isDraggingState
    var dragOffset by dragOffsetState
    var startPosition by startPositionState
    var draggedImageBitmap by draggedImageBitmapState
    val paintBoardBounds by paintBoardBoundsState
    val paintBoardSize by paintBoardSizeState
    var canPlaceImage by canPlaceImageState
    val artworkBounds by artworkBoundsState
    return this
        .pointerInput(Unit) {
            // 处理图片拖拽手势
            detectDragGestures(
                onDragStart = { offset ->
                    // --- 开始拖拽 ---
                    // 确认有有效的图片内容才启动拖拽
                    if (drawViewModel.generationState.artwork != null) {
                        // A drag that starts with no artwork leaves isDragging false, so onDrag
                        // ignores it and onDragEnd only resets state.
                        isDragging = true
                        dragOffset = Offset.Zero
                        // The down offset is relative to the pane; adding artworkBounds moves it
                        // into the same space as paintBoardBounds. Example: a down at (20,30) in a
                        // pane at (0,1500) gives (20,1530).
                        startPosition = offset + artworkBounds
                        // The artwork is set at once so the bounds check has a size from the first
                        // move; the background load below replaces it with an ARGB_8888 copy.
                        draggedImageBitmap =
                            drawViewModel.generationState.artwork

                        // Glide's submit().get() blocks until the image is ready, so the load runs
                        // on Dispatchers.IO.
                        coroutineScope.launch(Dispatchers.IO) {
                            try {
                                val bitmap = Glide.with(context)
                                    .applyDefaultRequestOptions(requestOptions)
                                    .asBitmap()
                                    .load(drawViewModel.generationState.artwork)
                                    .submit()
                                    .get()
                                // This write happens on the IO thread, after the drag may already
                                // be under way.
                                draggedImageBitmap =
                                    bitmap.convert(Bitmap.Config.ARGB_8888)
                            } catch (e: Exception) {
                                // On failure the bitmap set at drag start stays in place, so the
                                // drag continues.
                                Timber.Forest.tag("draw")
                                    .e("Load bitmap for drag error")
                            }
                        }

                        Timber.Forest.tag("drag")
                            .d("Drag started at: $startPosition")
                    }
                },
                onDrag = { change, dragAmount ->
                    // --- 拖拽中 ---
                    if (isDragging) {
                        // 累计偏移量（跟随手指）
                        dragOffset += dragAmount

                        // 边界检查：判断手指是否在画板区域内
                        val canvasPos = Offset(
                            x = startPosition.x + dragOffset.x - 100.dp.toPx() * 2,
                            y = startPosition.y - 100.dp.toPx() + dragOffset.y
                        )

                        // 获取图片尺寸（用于判断图片是否完全在画板内）
                        val dragWidth =
                            draggedImageBitmap?.width ?: 0
                        // Without a bitmap both sizes are 0, so the check below only asks whether
                        // the shifted point lies strictly inside the board.
                        val dragHeight =
                            draggedImageBitmap?.height ?: 0

                        // The image may overhang each board edge by up to half its size. Here
                        // canvasPos is the finger position moved 200 dp left and 100 dp up.
                        // Example: a board at x=100 that is 800 wide and an image 200 wide give
                        // 100-100 < x and x+200 < 100+800+100, so x must lie between 0 and 800.
                        // The halves use integer division.
                        canPlaceImage =
                            canvasPos.x > paintBoardBounds.x - dragWidth/2 &&
                                    canvasPos.y > paintBoardBounds.y - dragHeight/2 &&
                                    (canvasPos.x + dragWidth) < (paintBoardBounds.x + (paintBoardSize.width + dragWidth/2)) &&
                                    (canvasPos.y + dragHeight) < (paintBoardBounds.y + (paintBoardSize.height + dragHeight/2))
                    }
                },
                onDragEnd = {
                    // --- 拖拽结束 ---
                    Timber.Forest.tag("drag").d("Drag ended")

                    if (isDragging && draggedImageBitmap != null && canPlaceImage) {
                        // 计算图片在画布上的最终位置
                        val imagePosition = Offset(
                            x = startPosition.x + dragOffset.x - 100.dp.toPx() * 2,
                            y = startPosition.y - 100.dp.toPx() + dragOffset.y
                        )

                        // 计算相对于画板的偏移（绘制叠加图层用）
                        val relativeOffset = imagePosition - paintBoardBounds - Offset(
                            paintBoardSize.width / 2f,
                            paintBoardSize.height / 2f
                        )

                        // The template is drawn on the board once the
                        // bitmap has loaded, and a canvas item with the
                        // same offset is then added. relativeOffset is measured from
                        // the board centre. Example: a board at (100,300)
                        // sized 800x600 and an image position of (500,600)
                        // give (0,0).
                        coroutineScope.launch(Dispatchers.IO) {
                            // The bitmap is loaded again here rather than taken from
                            // draggedImageBitmap, because that state is cleared right after this
                            // coroutine is launched.
                            try {
                                val bitmap = Glide.with(context)
                                    .applyDefaultRequestOptions(requestOptions)
                                    .asBitmap()
                                    .load(drawViewModel.generationState.artwork)
                                    .submit()
                                    .get()
                                // 将拖拽的图片放置到画板上
                                withContext(Dispatchers.Main) {
                                    // Only the board update switches to the main thread; the
                                    // canvas item call after it runs back on the IO thread.
                                    canvasViewModel.addTemplateUpdateOnSpecifiedPos(
                                        template = drawViewModel.generationState.artwork,
                                        offset = relativeOffset,
                                        isImmediateDraw = true
                                    )
                                }
                                // width / height of the board gives its aspect ratio. generateSeed
                                // is used unless it is -1, in which case seed1 is passed.
                                canvasItemViewModel.addCanva(
                                    bitmap.convert(Bitmap.Config.ARGB_8888),
                                    false,
                                    false,
                                    paintBoardSize.width / paintBoardSize.height,
                                    context,
                                    drawViewModel.generationState.generateSeed.takeIf { it != -1 } ?: drawViewModel.generationState.seed1,
                                    position = Pair(relativeOffset.x, relativeOffset.y)
                                )
                            } catch (e: Exception) {
                                Timber.Forest.tag("draw")
                                    .e(e, "Load bitmap for save error")
                            }
                        }
                    }

                    // 重置拖拽状态
                    isDragging = false
                    dragOffset = Offset.Zero
                    draggedImageBitmap = null
                    canPlaceImage = false
                },
                onDragCancel = {
                    // 拖拽取消，重置所有状态
                    isDragging = false
                    dragOffset = Offset.Zero
                    draggedImageBitmap = null
                    canPlaceImage = false
                }
            )
        }
        .clickable {
            // 点击图片：加入到画布项列表中
            coroutineScope.launch {
                // The artwork is checked when the coroutine runs, not when the click is
                // registered.
                if (drawViewModel.generationState.artwork != null) {
                    try {
                        // Only the Glide load runs on IO. The append, the task observation and the
                        // save then run in that order on the scope's own dispatcher, so the save
                        // comes after the item has been added.
                        val bitmap = withContext(Dispatchers.IO) {
                            Glide.with(context)
                                .applyDefaultRequestOptions(requestOptions)
                                .asBitmap()
                                .load(drawViewModel.generationState.artwork)
                                .submit()
                                .get()
                        }

                        canvasItemViewModel.appendArtWork(
                            bitmap.convert(Bitmap.Config.ARGB_8888),
                            parentSeed = drawViewModel.generationState.generateSeed.takeIf { it != -1 } ?: drawViewModel.generationState.seed1
                        )

                        sharedViewModel.tasks.observeTaskBy(bitmap)

                        save(navController)
                    } catch (e: Exception) {
                        // An exception from the load, the append, the observation or the save ends
                        // the tap here with only a log, so nothing after the failing step runs.
                        Timber.Forest.tag("draw")
                            .e("Load bitmap for save error")
                    }
                }
            }
        }
}
