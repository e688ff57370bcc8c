/*
 * Renders a read-only preview of the user's doodle inside the available space, then overlays a
 * publish button in the top-end corner. The preview takes its shape from the draw view model's
 * image scale: square when it is 1.0, otherwise 3:4 portrait, fitted inside the constraints.
 * Background image and brush paths come from the paint-board view model and are drawn in its
 * logical coordinates. These are scaled onto the displayed size inside an offscreen layer.
 */
package com.synelor.ducduc.ui.screens.draw

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.nativeCanvas
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController
import com.synelor.ducduc.ui.components.board.PaintBoardViewModel
import com.synelor.ducduc.ui.components.board.drawBrushPath
import com.synelor.ducduc.ui.components.board.drawImportedImageOnCanvas
import com.synelor.ducduc.utils.canvasBorderRadius

@Composable
fun DoodleArtworkImage(
    drawViewModel: DrawViewModel,
    canvasViewModel: PaintBoardViewModel,
    modifier: Modifier = Modifier,
    navController: NavController
) {
    val image = remember { mutableStateOf<ImageBitmap?>(null) }
    val coroutineScope = rememberCoroutineScope()

    val density = LocalDensity.current.density
    // Exact float equality: any imageScale other than exactly 1.0f falls through to the 3:4
    // layout.
    val isOneByOne = drawViewModel.canvasConfig.imageScale == 1.0f

    BoxWithConstraints(modifier = modifier.fillMaxSize()) {
        val pathOperationRecords = canvasViewModel.pathOperationRecords
        val availableWidth = constraints.maxWidth.toFloat()
        val availableHeight = constraints.maxHeight.toFloat()
        // Sizes are in pixels. With 900×1600 available, square gives 900×900 and 3:4 gives
        // 900×1200 (1200 ≤ 1600). With 900×1000 available, 3:4 switches to height and gives
        // 750×1000.
        val size = if (isOneByOne) {
            // 1:1 比例
            val minDimension = minOf(availableWidth, availableHeight)
            Size(minDimension, minDimension)
        } else {
            // 3:4 比例
            val widthBasedHeight = availableWidth / 3f * 4f
            if (widthBasedHeight <= availableHeight) {
                // 以宽度为基准
                Size(availableWidth, widthBasedHeight)
            } else {
                // 以高度为基准
                Size(availableHeight * 3f / 4f, availableHeight)
            }
        }

        // Dividing pixels by density yields dp, so the Canvas occupies exactly the computed pixel
        // size. The onDraw lambda is remembered per view model and records reference, so it is
        // rebuilt only when either changes.
        Canvas(
            modifier = Modifier
                .size(
                    width = (size.width / density).dp,
                    height = (size.height / density).dp
                )
                .align(Alignment.Center)
                .background(Color.Red)
                .canvasBorderRadius(),
            onDraw = remember(canvasViewModel, pathOperationRecords) {
                {
                    // 第一步：创建主图层
                    val canvas = drawContext.canvas.nativeCanvas
                    // All strokes are drawn into one offscreen layer covering the canvas, which is
                    // composited onto the view when it is restored below.
                    val checkpoint = canvas.saveLayer(null, null)

                    // 第二步：应用全局变换（缩放）
                    val scaleX = this.size.width / canvasViewModel.canvasWidth
                    // Maps logical board coordinates onto the shown size; a board 1080 wide shown
                    // at 540 px scales by 0.5.
                    val scaleY = this.size.height / canvasViewModel.canvasHeight
                    // Saving before scaling lets the later restoreToCount undo the scale without
                    // touching the layer.
                    val globalCheckpoint = canvas.save()
                    canvas.scale(scaleX, scaleY)

                    // 第三步：绘制背景图片（如果有）
                    if (canvasViewModel.immutableBackgroundImageRecord != null) {
                        // Drawn first, at full logical board size, so every stroke paints over it.
                        drawImportedImageOnCanvas(
                            canvas,
                            canvasViewModel.immutableBackgroundImageRecord!!.image,
                            canvasViewModel.canvasWidth.toFloat(),
                            canvasViewModel.canvasHeight.toFloat()
                        )
                    }

                    // 第四步：绘制路径操作记录
                    for (record in pathOperationRecords) {
                        // Records are drawn in list order, so later strokes cover earlier ones.
                        drawBrushPath(
                            path = record.path,
                            property = record.properties
                        )
                    }

                    // 恢复全局变换和图层
                    canvas.restoreToCount(globalCheckpoint)
                    // Restores are nested: the scale is popped first, then the layer is
                    // composited.
                    canvas.restoreToCount(checkpoint)
                }
            }
        )

        drawViewModel.uiState.isComplete
        Box(
            modifier = Modifier
                .padding(16.dp)
                .align(Alignment.TopEnd)
        ) {
            // Declared after the Canvas, so the button is drawn above the artwork.
            PublishButton(
                navController = navController,
                drawViewModel = drawViewModel,
                canvasViewModel = canvasViewModel,
            )
        }
    }
}
