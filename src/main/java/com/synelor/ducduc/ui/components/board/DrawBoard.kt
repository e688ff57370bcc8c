/*
 * Renders the drawing board as a Compose canvas that supports one-finger drawing, two-finger pan
 * and zoom, erasing of imported background images, and dragging of all strokes in select mode. The
 * pointer callbacks record the motion state, the current and previous positions and the current
 * Path in the PaintBoardViewModel, adding only start points and edge crossings themselves. The
 * Canvas draw block reads that state on each pass to extend, finish and save the stroke, and then
 * paints the image layers and the path layer. Zoom and pan live in local Compose state and are
 * mirrored into the view model. They are applied visually by graphicsLayer and to touch points
 * through a shared Matrix. A private helper finds where a stroke segment crosses the board edge,
 * so strokes that leave or re-enter the board end and resume at the border.
 */
package com.synelor.ducduc.ui.components.board

import android.graphics.Matrix
import androidx.compose.foundation.background
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clipToBounds
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.BlendMode
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.graphics.nativeCanvas
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.input.pointer.positionChange
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.layout.positionInRoot
import androidx.compose.ui.unit.IntSize
import androidx.hilt.navigation.compose.hiltViewModel
import com.synelor.ducduc.ui.SharedViewModel
import com.synelor.ducduc.utils.canvasBorderRadius
import kotlin.math.min

/**
 * Board of drawing canvas.
 */
@Composable
fun DrawBoard(
    model: SharedViewModel = hiltViewModel(),
    viewModel: PaintBoardViewModel = model.savedPaintBoardViewModel ?: hiltViewModel()
) {
    // Only its toolbar visibility is read here: while the background image toolbar is shown, the
    // whole board is rendered with alpha 0 through graphicsLayer.
    val backgroundImageEditorViewModel: BgImageEditorViewModel = hiltViewModel()

    // Variables to track current canvas's zoom scale and offset.
    var scale by remember { mutableStateOf(1f) }
    // Pan offset in pixels. It is clamped in onGesture so the zoomed content cannot be dragged
    // past its own edges, and it is copied to viewModel.offsetX and viewModel.offsetY.
    var offsetX by remember { mutableStateOf(0f) }
    var offsetY by remember { mutableStateOf(0f) }
    // Measured board size in pixels. It stays Size.Zero until onSizeChanged first runs, which
    // disables offset clamping and puts the matrix's zoom pivot at the origin.
    var size by remember { mutableStateOf(Size.Zero) }

    // Track whether the user is performing a transformation gesture and the number of pointers.
    var isTransforming by remember { mutableStateOf(false) }
    // Number of pointers currently down, as reported by detectFingerCountAndTransform; the drawing
    // callbacks only act while it is at most 1.
    var pointerCount by remember { mutableStateOf(0) }

    // Track states when drawing moves cross the canvas boundary.
    var reenteringCanvas by remember { mutableStateOf(false) }
    // The position of the last out-of-bound drawing action.
    var lastOutOfBoundsPos by remember { mutableStateOf(Offset.Unspecified) }
    // The position of the last in-bounds drawing action.
    var lastInBoundsPos by remember { mutableStateOf(Offset.Unspecified) }

    // Matrix used for transforming drawing points.
    val matrix = remember { Matrix() }

    // Update the transformation matrix based on the zoom scale and offset for accurate drawing.
    LaunchedEffect(scale, offsetX, offsetY) {
        // The matrix is rebuilt from scratch on every change of scale or offset, so it reflects
        // only the current values.
        matrix.reset()
        matrix.postTranslate(offsetX, offsetY)
        // The scale is applied after the translation and pivots on the board centre; for a
        // 1000x800 board the pivot is (500, 400).
        matrix.postScale(
            scale, scale,
            size.width / 2f, size.height / 2f
        )
    }

    // Update the transforming state based on the pointer count.
    LaunchedEffect(pointerCount) {
        // Clears transform mode whenever the pointer count settles at 0, so the next single-finger
        // touch can draw again.
        if (pointerCount == 0) {
            isTransforming = false
        }
    }

    // Set up a box to track and display the canvas boundaries.
    BoxWithConstraints(
        modifier = Modifier
            .fillMaxSize()
            .onSizeChanged { newSize: IntSize ->
                size = Size(newSize.width.toFloat(), newSize.height.toFloat())
                // A new size invalidates the current zoom and pan, so both are reset to identity,
                // along with the matrix, before the view model is given the new pixel size.
                scale = 1f
                offsetX = 0f
                offsetY = 0f
                matrix.reset()
                viewModel.handleCanvasSizeChange(
                    size.width.toInt(),
                    size.height.toInt()
                )
            }
            .onGloballyPositioned { coordinates ->
                viewModel.canvasGlobalPosition = coordinates.positionInRoot()
                // This pixel size is the rectangle the pointer callbacks use to decide whether a
                // raw touch position is inside the board.
                viewModel.canvasWidth = coordinates.size.width
                viewModel.canvasHeight = coordinates.size.height
            }
            .graphicsLayer(alpha = if (!backgroundImageEditorViewModel.backgroundImageToolbarVisibleState) 1f else 0f)
            .canvasBorderRadius()
            // Clip the actual size of PaintBoard and discard the part exceeding the drawingArea.
            .clipToBounds()
    ) {
        Box(modifier = Modifier.fillMaxSize()) {
            // Capture zooming gestures to compute scaling and offset, and pointer motions for drawing.
            val drawModifier = Modifier
                .fillMaxSize()
                .background(viewModel.backgroundColor)
                // Clip the drawing area to prevent drawing outside boundaries.
                .clipToBounds()
                .pointerInput(Unit) {
                    // Multi-finger gestures are handled here, before graphicsLayer, while
                    // single-pointer drawing is handled by pointerMotionEvents further down the
                    // modifier chain.
                    detectFingerCountAndTransform(
                        onFingersCountChanged = { count ->
                            pointerCount = count

                            if (count > 1) {
                                // A second finger turns the touch into a transform. The stroke in
                                // progress is discarded by swapping in an empty Path and clearing
                                // both positions, so none of it is drawn or saved.
                                isTransforming = true
                                viewModel.motionEvent = MotionEvent.Idle
                                viewModel.curPath = Path()
                                viewModel.curPos = Offset.Unspecified
                                viewModel.prevPos = Offset.Unspecified
                            }

                            if (count == 0) {
                                // Lifting every finger ends transform mode.
                                isTransforming = false
                            }

                            if (isTransforming) {
                                // The discard repeats on every count change while transforming.
                                // When the count drops from 2 to 1 mid-gesture, the remaining
                                // finger still cannot start or continue a stroke until all fingers
                                // are up.
                                viewModel.motionEvent = MotionEvent.Idle
                                viewModel.curPath = Path()
                                viewModel.curPos = Offset.Unspecified
                                viewModel.prevPos = Offset.Unspecified
                            }
                        },
                        onGesture = { _, pan, zoom, _ ->
                            if (isTransforming) {
                                // Zoom multiplies onto the current scale and is held between 1x
                                // and 5x; for example, scale 4 with a zoom factor of 1.5 gives 6,
                                // which is stored as 5.
                                scale = (scale * zoom).coerceIn(1f, 5f)
                                offsetX += pan.x
                                offsetY += pan.y

                                // Keep the zoomed canvas within its bounds.
                                if (size != Size.Zero) {
                                    // At scale s the content overhangs each side by size*(s-1)/2.
                                    // For a 1000 px wide board at 2x, maxX is 500, so offsetX
                                    // stays within -500..500; at 1x no pan is possible.
                                    val maxX = size.width * (scale - 1) / 2
                                    val maxY = size.height * (scale - 1) / 2
                                    offsetX = offsetX.coerceIn(-maxX, maxX)
                                    offsetY = offsetY.coerceIn(-maxY, maxY)
                                }

                                // Stroke state is dropped on every transform step, so the Canvas
                                // pass sees Idle and draws no live path.
                                viewModel.motionEvent = MotionEvent.Idle
                                viewModel.curPath = Path()
                                viewModel.curPos = Offset.Unspecified
                                viewModel.prevPos = Offset.Unspecified
                                // The view model receives the clamped values, which match what
                                // graphicsLayer displays.
                                viewModel.offsetX = offsetX
                                viewModel.offsetY = offsetY
                                viewModel.scale = scale
                            }
                        }
                    )
                }
                .graphicsLayer(
                    scaleX = scale,
                    scaleY = scale,
                    translationX = offsetX,
                    translationY = offsetY,
                    clip = true
                )
                .pointerMotionEvents(
                    onDown = { pointerInputChange ->
                        if (!isTransforming && pointerCount <= 1) {
                            // Each touch gets a fresh Path; a start point is only added when the
                            // press lands inside the board.
                            viewModel.curPath = Path()
                            viewModel.motionEvent = MotionEvent.Down
                            val position = pointerInputChange.position
                            if (position.x in 0f..viewModel.canvasWidth.toFloat() &&
                                position.y in 0f..viewModel.canvasHeight.toFloat()
                            ) {
                                reenteringCanvas = false
                                // The touch point is converted with the shared zoom/pan matrix
                                // before it becomes the stroke's start.
                                val canvasPosition = position.toCanvasPositionWithMatrix(matrix)
                                viewModel.curPos = canvasPosition
                                viewModel.curPath.moveTo(canvasPosition.x, canvasPosition.y)
                            } else {
                                // A press outside the board starts in the OutOfBounds state, so a
                                // later in-bounds move is treated as a re-entry.
                                viewModel.motionEvent = MotionEvent.OutOfBounds
                            }
                        }
                        pointerInputChange.consume()
                    },
                    onMove = { pointerInputChange ->
                        val canvasWidth = viewModel.canvasWidth.toFloat()
                        val canvasHeight = viewModel.canvasHeight.toFloat()
                        if (!isTransforming && pointerCount <= 1) {
                            val position = pointerInputChange.position
                            if (position.x in 0f..canvasWidth && position.y in 0f..canvasHeight) {
                                // Coming back from outside marks a re-entry, which the Canvas pass
                                // uses to start a new subpath at the edge instead of joining
                                // across the gap. Otherwise, the previous point is remembered as
                                // the last inside point, for use if the finger later exits.
                                if (viewModel.motionEvent == MotionEvent.OutOfBounds) {
                                    reenteringCanvas = true
                                } else {
                                    lastInBoundsPos = viewModel.curPos
                                }
                                val canvasPosition = position.toCanvasPositionWithMatrix(matrix)
                                // The converted point is clamped to the board rectangle, so the
                                // stroke never extends past the edges.
                                val clampedPosition = Offset(
                                    canvasPosition.x.coerceIn(0f, canvasWidth),
                                    canvasPosition.y.coerceIn(0f, canvasHeight)
                                )
                                if (viewModel.motionEvent != MotionEvent.Move) {
                                    viewModel.motionEvent = MotionEvent.Move
                                }
                                viewModel.curPos = clampedPosition

                                // In select mode, dragging moves all drawn paths.
                                if (viewModel.drawMode == DrawMode.Select) {
                                    // Select mode drags every saved path, and the current one, by
                                    // the finger movement divided by the zoom, so the content
                                    // follows the finger. For example, 30 px of movement at 3x
                                    // shifts the paths by 10 units.
                                    val positionChange = pointerInputChange.positionChange()
                                    val delta = Offset(positionChange.x / scale, positionChange.y / scale)
                                    for (record in viewModel.records) {
                                        if (record is OperationRecord.PathOperation) {
                                            record.path.translate(delta)
                                        }
                                    }
                                    viewModel.curPath.translate(delta)
                                }
                            } else {
                                // When the finger leaves the board during a stroke, the segment
                                // from the last inside point to the converted outside point is cut
                                // at the edge. Outside select mode, the stroke is extended to that
                                // crossing so it ends on the border.
                                if (viewModel.motionEvent == MotionEvent.Move && lastInBoundsPos != Offset.Unspecified) {
                                    val intersection = calculateBoundaryIntersection(
                                        lastInBoundsPos,
                                        position.toCanvasPositionWithMatrix(matrix),
                                        canvasWidth,
                                        canvasHeight
                                    )
                                    if (intersection != null && viewModel.drawMode != DrawMode.Select) {
                                        viewModel.curPath.lineTo(intersection.x, intersection.y)
                                    }
                                }
                                // Remembered so that a re-entry can compute where the finger
                                // crossed back in.
                                lastOutOfBoundsPos = position.toCanvasPositionWithMatrix(matrix)
                                viewModel.motionEvent = MotionEvent.OutOfBounds
                            }
                            pointerInputChange.consume()
                        }
                    },
                    onUp = { pointerInputChange ->
                        if (!isTransforming && pointerCount <= 1) {
                            // Only Up is recorded here; the stroke is finished and saved by the
                            // Canvas pass that reads this state.
                            viewModel.motionEvent = MotionEvent.Up
                        }
                        pointerInputChange.consume()
                    },
                    20L
                )

            // The draw block also acts as the stroke state machine. Each pass reads motionEvent
            // and the positions, extends or completes curPath, and then paints the layers.
            Canvas(modifier = drawModifier) {
                val canvasWidth = size.width
                val canvasHeight = size.height

                when (viewModel.motionEvent) {
                    MotionEvent.Down -> {
                        if (viewModel.drawMode != DrawMode.Select) {
                            // Skipped in select mode, so a drag does not add points to the current
                            // path.
                            viewModel.curPath.moveTo(viewModel.curPos.x, viewModel.curPos.y)
                        }
                        viewModel.prevPos = viewModel.curPos
                    }

                    MotionEvent.Move -> {
                        if (viewModel.drawMode != DrawMode.Select &&
                            viewModel.prevPos != Offset.Unspecified &&
                            viewModel.curPos != Offset.Unspecified
                        ) {
                            // After a re-entry, the crossing between the last outside point and
                            // the new point starts a new subpath, leaving a gap for the part drawn
                            // outside. If no crossing is found, the subpath starts at the current
                            // point.
                            if (reenteringCanvas) {
                                // Continue the path from where it crossed back into the canvas.
                                val intersection = calculateBoundaryIntersection(
                                    lastOutOfBoundsPos,
                                    viewModel.curPos,
                                    canvasWidth,
                                    canvasHeight
                                )
                                if (intersection != null) {
                                    viewModel.curPath.moveTo(intersection.x, intersection.y)
                                    viewModel.curPath.lineTo(viewModel.curPos.x, viewModel.curPos.y)
                                } else {
                                    viewModel.curPath.moveTo(viewModel.curPos.x, viewModel.curPos.y)
                                }
                                reenteringCanvas = false
                            } else {
                                // Smoothing: the previous point is the control point and the
                                // midpoint of the previous and current points is the end point.
                                // With prev (10,10) and cur (20,30), the curve ends at (15,20),
                                // and the next step continues from there.
                                viewModel.curPath.quadraticBezierTo(
                                    viewModel.prevPos.x,
                                    viewModel.prevPos.y,
                                    (viewModel.prevPos.x + viewModel.curPos.x) / 2,
                                    (viewModel.prevPos.y + viewModel.curPos.y) / 2
                                )
                            }
                        }
                        // Updated even in select mode, so the next Move or exit has a valid
                        // previous point.
                        viewModel.prevPos = viewModel.curPos
                        lastInBoundsPos = viewModel.curPos
                    }

                    // OutOfBounds only shares this branch. The condition lets only Up finish a
                    // stroke, so a stroke that leaves the board stays pending until the finger is
                    // lifted.
                    MotionEvent.Up, MotionEvent.OutOfBounds -> {
                        if (viewModel.motionEvent == MotionEvent.Up &&
                            viewModel.drawMode != DrawMode.Select &&
                            viewModel.curPos != Offset.Unspecified
                        ) {
                            viewModel.curPath.lineTo(viewModel.curPos.x, viewModel.curPos.y)
                            // A copy of the properties is saved, so later changes to
                            // curPathProperty do not reach the saved record.
                            viewModel.save(
                                OperationRecord.PathOperation(viewModel.curPath, viewModel.curPathProperty.copy())
                            )
                            viewModel.curPath = Path()
                            // The next stroke gets a new properties object that carries the same
                            // six settings.
                            viewModel.curPathProperty = PathProperties(
                                viewModel.curPathProperty.strokeWidth,
                                viewModel.curPathProperty.color,
                                viewModel.curPathProperty.strokeCap,
                                viewModel.curPathProperty.strokeJoin,
                                viewModel.curPathProperty.brushType,
                                viewModel.curPathProperty.alpha
                            )
                            // Clearing both positions and switching to Idle stops the Move branch
                            // and the live-path drawing until the next Down.
                            viewModel.curPos = Offset.Unspecified
                            viewModel.prevPos = viewModel.curPos
                            viewModel.motionEvent = MotionEvent.Idle
                        }
                    }

                    else -> {}
                }

                val canvas = drawContext.canvas.nativeCanvas
                // Outer layer holding the whole composition; it is restored last.
                val saveLayerCount = canvas.saveLayer(null, null)

                // Draw the immutable background image.
                viewModel.immutableBackgroundImageRecord?.let { imageRecord ->
                    drawImportedImageOnCanvas(canvas, imageRecord.image, canvasWidth, canvasHeight)
                }

                canvas.save()

                val backgroundImageOperationRecords = viewModel.backgroundImageOperationRecords
                val imageLayerCounts = mutableListOf<Int>()
                // Positions within records of each background image operation, in record order.
                val backgroundImageIndices = viewModel.records.withIndex()
                    .filter { it.value is OperationRecord.BackgroundImageOperation }
                    .map { it.index }
                // Every saved erase stroke, regardless of which image it came after.
                val erasePaths = viewModel.records
                    .filterIsInstance<OperationRecord.PathOperation>()
                    .filter { it.properties.brushType == BrushType.Erase }
                // For each background image, the erase paths recorded after it.
                val erasePathsAfterImages = backgroundImageIndices.map { imageIndex ->
                    erasePaths.filter { viewModel.records.indexOf(it) > imageIndex }
                }

                // Draw each background image on its own layer and erase it with the later erase paths.
                backgroundImageOperationRecords.forEachIndexed { index, imageOperation ->
                    imageLayerCounts.add(canvas.saveLayer(null, null))
                    // Each image gets its own layer, so the Clear strokes below remove pixels only
                    // from this image. An erase stroke saved before the image leaves it untouched.
                    drawImportedImageOnCanvas(canvas, imageOperation.image, canvasWidth, canvasHeight)
                    // erasePathsAfterImages is indexed by this loop's position, so
                    // backgroundImageOperationRecords is expected to list the same images, in the
                    // same order, as records.
                    for (eraseOperation in erasePathsAfterImages[index]) {
                        drawPath(
                            path = eraseOperation.path,
                            color = Color.Transparent,
                            style = Stroke(
                                width = eraseOperation.properties.strokeWidth,
                                cap = eraseOperation.properties.strokeCap,
                                join = eraseOperation.properties.strokeJoin
                            ),
                            blendMode = BlendMode.Clear
                        )
                    }
                    // A stroke being drawn with the eraser also clears this layer live, before it
                    // is saved.
                    if (viewModel.motionEvent != MotionEvent.Idle &&
                        viewModel.curPathProperty.brushType == BrushType.Erase
                    ) {
                        drawPath(
                            path = viewModel.curPath,
                            color = Color.Transparent,
                            style = Stroke(
                                width = viewModel.curPathProperty.strokeWidth,
                                cap = viewModel.curPathProperty.strokeCap,
                                join = viewModel.curPathProperty.strokeJoin
                            ),
                            blendMode = BlendMode.Clear
                        )
                    }
                    canvas.save()
                }

                // Create a new layer for drawing path operations.
                val pathLayerCount = canvas.saveLayer(null, null)

                // Only paths after the last hard background image are drawn.
                val lastHardImageIndex = viewModel.records.indexOfLast {
                    // indexOfLast returns -1 when there is no hard image, so the subList below
                    // starts at 0 and every path is drawn. With records [path, hard image, path],
                    // the result is 1 and only the last path is drawn.
                    it is OperationRecord.BackgroundImageOperation && it.image.hard
                }
                viewModel.records.subList(lastHardImageIndex + 1, viewModel.records.size)
                    .filterIsInstance<OperationRecord.PathOperation>()
                    .forEach { operation ->
                        drawBrushPath(operation.path, operation.properties)
                    }
                // The unfinished stroke is drawn on top of the saved ones while any gesture is
                // active.
                if (viewModel.motionEvent != MotionEvent.Idle) {
                    drawBrushPath(viewModel.curPath, viewModel.curPathProperty)
                }

                // Restore the saved layers.
                canvas.restoreToCount(pathLayerCount)
                imageLayerCounts.forEach { canvas.restoreToCount(it) }
                // Restoring the outer layer composites the nested layers onto the board.
                canvas.restoreToCount(saveLayerCount)
            }
        }
    }
}

/**
 * Returns the point where the segment from [start] to [end] first crosses the canvas boundary,
 * or null if it does not cross it.
 */
private fun calculateBoundaryIntersection(
    start: Offset,
    end: Offset,
    canvasWidth: Float,
    canvasHeight: Float
): Offset? {
    // If either end is unspecified there is no segment, for example before any in-bounds point has
    // been recorded.
    if (start == Offset.Unspecified || end == Offset.Unspecified) {
        return null
    }
    val dx = end.x - start.x
    val dy = end.y - start.y

    // Each t is the fraction along start→end at which the line meets an edge. A zero component
    // means the line is parallel to that pair of edges, which is marked with Float.MAX_VALUE.
    val tTop = if (dy == 0f) Float.MAX_VALUE else (0f - start.y) / dy
    val tBottom = if (dy == 0f) Float.MAX_VALUE else (canvasHeight - start.y) / dy
    val tLeft = if (dx == 0f) Float.MAX_VALUE else (0f - start.x) / dx
    val tRight = if (dx == 0f) Float.MAX_VALUE else (canvasWidth - start.x) / dx

    var minT = Float.MAX_VALUE
    // Only crossings within the segment (0..1) count, and the smallest t is the one reached first
    // from start. For start (50,50) and end (150,50) on a 100x100 board, tLeft is -0.5 and is
    // dropped, while tRight is 0.5.
    if (tTop in 0.0..1.0) minT = min(minT, tTop)
    if (tBottom in 0.0..1.0) minT = min(minT, tBottom)
    if (tLeft in 0.0..1.0) minT = min(minT, tLeft)
    if (tRight in 0.0..1.0) minT = min(minT, tRight)

    // No edge is crossed between the two points.
    if (minT == Float.MAX_VALUE) {
        return null
    }
    // Continuing the example gives (100, 50).
    val x = start.x + dx * minT
    val y = start.y + minT * dy
    // Clamping keeps the point within the board, including when the chosen t meets an edge's line
    // beyond the board's corner.
    return Offset(x.coerceIn(0f, canvasWidth), y.coerceIn(0f, canvasHeight))
}
