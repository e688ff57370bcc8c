/*
 * Top-level helpers for the draw screen that move state between the drawing view model, the paint
 * board view model, canvas items and the shared view model. They copy undo/redo flags, store both
 * board view models before navigation, capture the board's image layers into the generation state
 * and optionally run generation with timing reports, and compose the artwork or graffiti with
 * canvas item overlays. They also size the canvas from the available space, build the ToolProps
 * snapshot used for reporting, and hit-test positions against the board. captureAndProcessImage
 * assumes captureImage returns at least six entries in a fixed order.
 */
package com.synelor.ducduc.ui.screens.draw

import android.content.Context
import android.graphics.Bitmap
import android.widget.Toast
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController
import com.tencent.cos.xml.utils.StringUtils
import com.synelor.ducduc.R
import com.synelor.ducduc.domain.GenerateStatus
import com.synelor.ducduc.network.model.getDetailKind
import com.synelor.ducduc.network.model.isVideo
import com.synelor.ducduc.ui.SharedViewModel
import com.synelor.ducduc.ui.components.board.PaintBoardViewModel
import com.synelor.ducduc.ui.components.board.asAndroidBitmap
import com.synelor.ducduc.ui.screens.canvasitems.CanvasItem
import com.synelor.ducduc.ui.screens.canvasitems.CanvasItemViewModel
import com.synelor.ducduc.utils.GenerationStatus
import com.synelor.ducduc.utils.ToolProps
import com.synelor.ducduc.utils.compositeBitmaps
import com.synelor.ducduc.utils.getBitmapFromSource
import com.synelor.ducduc.utils.navigateSafely
import com.synelor.ducduc.utils.ReportGenerationImage

//检查画板的redo和undo的状态
fun checkRedoUndoStatus(drawViewModel: DrawViewModel, canvasViewModel: PaintBoardViewModel) {
    // The flags are copied at call time, so the UI state matches the board only as of the most
    // recent call.
    drawViewModel.uiState.isRedoable = canvasViewModel.isRedoable
    drawViewModel.uiState.isUndoable = canvasViewModel.isUndoable
}

//在navigate的时候保存model
fun navigateWithState(
    url: String,
    sharedViewModel: SharedViewModel,
    drawViewModel: DrawViewModel,
    canvasViewModel: PaintBoardViewModel,
    navController: NavController
) {
    // Both view models are flagged and saved into the shared view model before the navigation
    // call, not after it.
    canvasViewModel.reusing = true
    drawViewModel.reusing = true
    sharedViewModel.saveDrawBoardViewModels(drawViewModel, canvasViewModel)
    navController.navigateSafely(url)
}

// Process an artwork image by combining it with canvas items
suspend fun processArtworkImage(
    context: Context,
    drawViewModel: DrawViewModel,
    canvasItemViewModel: CanvasItemViewModel,
    isDraggingMode: Boolean,
    onBitmapProcessed: (Bitmap) -> Unit
) {
    // In FREE mode the hand-drawn graffiti is the base image; in every other status the generated
    // artwork is used.
    val source = if (drawViewModel.generationState.generateStatus == GenerateStatus.FREE) {
        drawViewModel.generationState.graffiti
    } else {
        drawViewModel.generationState.artwork
    }

    // Returns early only when both base and overlay are missing; with only an overlay,
    // compositeBitmaps is called with a null base.
    if (source == null && canvasItemViewModel.compositeBitmap == null) return

    try {
        val content = source?.let { getBitmapFromSource(context, it) }
        val composedContent =
            compositeBitmaps(content, canvasItemViewModel.compositeBitmap)
        composedContent?.asAndroidBitmap()?.let { onBitmapProcessed(it) }
    } catch (e: Exception) {
        // Any exception while decoding or compositing shows a short toast, and onBitmapProcessed
        // is not called.
        Toast.makeText(context, context.getString(R.string.parse_image_failure), Toast.LENGTH_SHORT)
            .show()
    }
}

suspend fun captureAndProcessImage(
    canvasViewModel: PaintBoardViewModel,
    drawViewModel: DrawViewModel,
    canvasItemViewModel: CanvasItemViewModel,
    sharedViewModel: SharedViewModel,
    needGenerate: Boolean = true
) {
    val startTime = System.currentTimeMillis()

    val list = canvasViewModel.captureImage()

    val captureTime = System.currentTimeMillis()
    // Entries map as 0 background, 1 stroke, 2 all content, 3 graffiti, 4 graffiti alpha, 5
    // graffiti without alpha; a null entry keeps the previous value in the generation state.
    list[5]?.let { drawViewModel.generationState.graffitiWithoutAlpha = it }

    list[4]?.let { drawViewModel.generationState.graffitiAlpha = it }

    list[3]?.let { drawViewModel.generationState.graffiti = it }

    list[2]?.let { drawViewModel.generationState.allContent = it }

    list[1]?.let { drawViewModel.generationState.stroke = it }

    list[0]?.let { drawViewModel.generationState.background = it }

    // With needGenerate false only the layers are refreshed; no generation runs and no report is
    // sent.
    if (!needGenerate) {
        return
    }
    val generateStartTime = System.currentTimeMillis()
    val model = drawViewModel.generateImage()
    val generateEndTime = System.currentTimeMillis()
    // A non-null model writes its image and seed onto the board's latest record; a null result
    // leaves that record unchanged.
    model?.let {
        //图片生成完毕后，最新记录添加artwork和seed
        val lastestRecord = canvasViewModel.lastestRecord
        lastestRecord?.artwork = it.image
        lastestRecord?.seed = it.seed
    }
    // Durations are converted from milliseconds to seconds, e.g. a 250 ms capture gives 0.25.
    val elapsedTime =
        (captureTime - startTime) / 1000f
    val generationElapsedTime =
        (generateEndTime - generateStartTime) / 1000f
    val endTime =
        (System.currentTimeMillis() - startTime) / 1000f
    // The report is sent whether or not generation succeeded, with success passed as model !=
    // null.
    ReportGenerationImage(
        getToolProps(drawViewModel, canvasViewModel, canvasItemViewModel, sharedViewModel),
        elapsedTime,
        generationElapsedTime,
        model != null,
        endTime
    )
}

fun calculateCanvasSize(
    availableWidth: Dp,
    availableHeight: Dp,
    aspectRatio: Float
): DpSize {
    // 计算画布可用高度
    val maxHeight = (availableHeight - SpacerHeight) / 2
    // Height is halved after removing SpacerHeight, while width only loses DrawActionWidth.
    val maxWidth = availableWidth - DrawActionWidth

    // 根据比例选择标准画布尺寸
    val standardSize = when (aspectRatio) {
        // Ratios are matched by exact float equality; 1:1 takes the shorter side, e.g. maxWidth
        // 320 and maxHeight 300 give 300 x 300.
        1f -> { // 1:1
            val sideLength = if (maxHeight > maxWidth) maxWidth else maxHeight
            DpSize(sideLength, sideLength)
        }

        3f / 4f -> { // 3:4
            // With maxWidth 300 and maxHeight 360, 300 / 0.75 = 400 exceeds 360, so width becomes
            // 360 * 0.75 = 270 and height 360.
            val width = if (maxWidth / aspectRatio > maxHeight) maxHeight * aspectRatio else maxWidth
            // Height follows width, e.g. width 300 dp gives 400 dp; width shrinks so height stays within maxHeight.
            val height = width / aspectRatio
            DpSize(width, height)
        }

        else -> DpSize(maxWidth, maxHeight)
    }

    // 确保尺寸为整数值，防止渲染问题
    return standardSize.let {
        // Truncates toward zero rather than rounding, e.g. 270.6 dp becomes 270 dp.
        DpSize((it.width.value.toInt().toFloat()).dp, (it.height.value.toInt().toFloat()).dp)
    }
}

/**
 * Arguments are positional; remix type is "original" with no remix target, "draft" when the
 * target's draft is true, else "remix". Ratio defaults to "1:1", draw time is seconds since
 * drawStartTimestamp, and the topic id is preferred over the album id.
 */
fun getToolProps(
    drawViewModel: DrawViewModel,
    canvasViewModel: PaintBoardViewModel,
    canvasItemViewModel: CanvasItemViewModel,
    sharedViewModel: SharedViewModel
) = ToolProps(
    if (sharedViewModel.currentRemixTargetInfo == null) "original" else if (sharedViewModel.currentRemixTargetInfo!!.draft == true) "draft" else "remix",
    sharedViewModel.currentPublishingPost?.ratio ?: "1:1",
    (System.currentTimeMillis() - drawViewModel.drawStartTimestamp) / 1000f,
    sharedViewModel.currentPublishingPost?.kind ?: "",
    sharedViewModel.currentPublishingPost?.parent?.getDetailKind(),
    sharedViewModel.currentPublishingPost?.parent?.isVideo(),
    sharedViewModel.currentRemixTargetInfo?.uid,
    !StringUtils.isEmpty(drawViewModel.generationState.backgroundRef) ||
            !StringUtils.isEmpty(drawViewModel.canvasImagePathState.originalImagePath),
    !(drawViewModel.generationState.styleRef == ""),
    !(drawViewModel.generationState.characterRef == ""),
    canvasItemViewModel.canvasItems.filterIsInstance<CanvasItem.TextItem>().isNotEmpty(),
    canvasItemViewModel.canvasItems.filterIsInstance<CanvasItem.StickerItem>().isNotEmpty(),
    when (drawViewModel.generationState.generateStatus) {
        // FREE maps to FreeHand, LOCAL to Inpainting, and every other status to Drawing.
        GenerateStatus.FREE -> GenerationStatus.FreeHand
        GenerateStatus.LOCAL -> GenerationStatus.Inpainting
        else -> GenerationStatus.Drawing
    },
    canvasViewModel.strokeNum,
    drawViewModel.generationState.promptString,
    drawViewModel.generationState.generateSeed,
    drawViewModel.generationState.sessionId,
    drawViewModel.canvasConfig.width,
    drawViewModel.canvasConfig.height,
    sharedViewModel.currentAlbum?.tags?.joinToString(","),
    sharedViewModel.currentTopic?.topicId ?: sharedViewModel.currentAlbum?.albumId
)

/**
 * Both edges are inclusive, so a board at (10, 10) sized 100 x 100 contains (110, 110) but not
 * (110.1, 50).
 */
fun isPositionInPaintBoard(
    position: Offset,
    paintBoardPosition: Offset,
    paintBoardSize: Size
): Boolean {
    // 判断坐标是否落在画板范围内（含边界）
    return position.x >= paintBoardPosition.x && position.x <= paintBoardPosition.x + paintBoardSize.width &&
            position.y >= paintBoardPosition.y && position.y <= paintBoardPosition.y + paintBoardSize.height
}
