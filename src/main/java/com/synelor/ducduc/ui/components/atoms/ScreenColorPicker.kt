/*
 * Captures the current window into a bitmap with PixelCopy, shows it full screen inside a dialog,
 * and lets the user drag a circular magnifier over it to pick a pixel color. A LaunchedEffect runs
 * screenshotEffect once; success stores screenBitmap and draws it, failure sets isError so a
 * message shows instead. Drag callbacks update magnifierPosition, mainCanvasSize and
 * selectedColor, and pixelPosition is derived from them through calculatePixelPosition and fed to
 * drawMagnifierContent. When a drag ends with a color, onColorPicked gets the color plus bitmap
 * coordinates and the dialog is dismissed; the bitmap is recycled on dispose.
 */
package com.synelor.ducduc.ui.components.atoms

import android.graphics.Bitmap
import android.os.Build
import android.view.PixelCopy
import android.view.Window
import androidx.annotation.RequiresApi
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.detectDragGestures
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import com.synelor.ducduc.R
import com.synelor.ducduc.ui.components.ScreenColorInfo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import kotlin.coroutines.resume

/**
 * The Window-based PixelCopy.request overload used by the capture needs API 26, hence the O
 * requirement.
 */
@RequiresApi(Build.VERSION_CODES.O)
@Composable
fun ScreenColorPicker(
    window: Window,
    onColorPicked: (ScreenColorInfo) -> Unit,
    onDismiss: () -> Unit
) {
    // Stays null until the capture coroutine finishes successfully, and is recycled in onDispose.
    var screenBitmap by remember { mutableStateOf<Bitmap?>(null) }
    var isError by remember { mutableStateOf(false) }
    val view = LocalView.current
    val context = view.context
    // Starts at Size.Zero, so pixelPosition stays (0, 0) until the canvas has drawn once or a drag
    // has begun.
    var mainCanvasSize by remember { mutableStateOf(Size.Zero) }
    val density = LocalDensity.current
    // Starts the magnifier at the screen center in pixels, for example (540, 1200) on a 1080 x
    // 2400 display.
    var magnifierPosition by remember { mutableStateOf(Offset(
        x = context.resources.displayMetrics.widthPixels / 2f,
        y = context.resources.displayMetrics.heightPixels / 2f
    )) }
    val magnifierSize = 150.dp
    // The pixel size is needed to shift the magnifier box by half its size so it is centered on
    // the finger.
    val magnifierSizePx = with(density) { magnifierSize.toPx() }
    // Null until the first drag starts; onDragEnd reports a pick only when this is set.
    var selectedColor by remember { mutableStateOf<Color?>(null) }

    // 좌표 계산 매핑
    val pixelPosition by remember(magnifierPosition, screenBitmap, mainCanvasSize) {
        // Recomputed whenever the position, the bitmap or the canvas size changes; with a 1080 x
        // 2400 bitmap on a 1080 x 2400 canvas, a magnifier at (540, 1200) maps to pixel (540,
        // 1200).
        derivedStateOf {
            screenBitmap?.let { bitmap ->
                if (mainCanvasSize.width > 0 && mainCanvasSize.height > 0) {
                    calculatePixelPosition(magnifierPosition, bitmap, mainCanvasSize.width.toInt(), mainCanvasSize.height.toInt())
                } else {
                    Pair(0, 0)
                }
            } ?: Pair(0, 0)
        }
    }

    // Ring widths in pixels used by the magnifier border drawing below.
    val borderWidth = 5f
    val selectedColorWidth = 10f
    // With a 150dp magnifier at density 2.625 (393.75 px), a factor of 3 shows a source square
    // about 131 bitmap pixels wide.
    val zoomFactor = 3f
    val gridCells = 10

    // 현재 캔버스 크기를 기준으로 비트맵의 색상 추출
    fun sampleColorAtPosition(
        position: Offset,
        bitmap: Bitmap
    ): Color {
        // Uses mainCanvasSize as it is at call time, which is why the drag handlers assign it just
        // before calling this.
        val (x, y) = calculatePixelPosition(
            position = position,
            bitmap = bitmap,
            canvasWidth = mainCanvasSize.width.toInt(),
            canvasHeight = mainCanvasSize.height.toInt()
        )
        // getPixel returns a packed ARGB int, which the Color(Int) constructor turns into a
        // Compose color.
        return bitmap.getPixel(x, y).let { Color(it) }
    }

    // Screenshot Effect
    val screenshotEffect: suspend () -> Bitmap? = remember {
        suspend {
            // Creating the full-screen bitmap runs on the IO dispatcher to keep it off the main
            // thread.
            withContext(Dispatchers.IO) {
                try {
                    val width = context.resources.displayMetrics.widthPixels
                    val height = context.resources.displayMetrics.heightPixels
                    // The bitmap matches the display metrics, the same dimensions
                    // calculatePixelPosition later scales against.
                    val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)

                    // Suspends until PixelCopy reports its result code through the callback, which
                    // is posted on the decor view's handler.
                    val copyResult = suspendCancellableCoroutine<Int> { continuation ->
                        PixelCopy.request(
                            window,
                            null,
                            bitmap,
                            { result ->
                                continuation.resume(result)
                            },
                            window.decorView.handler
                        )

                        // If the coroutine is cancelled before the copy reports back, the bitmap
                        // is recycled.
                        continuation.invokeOnCancellation {
                            bitmap.recycle()
                        }
                    }

                    // Only SUCCESS keeps the bitmap; any other code recycles it and returns null,
                    // which the LaunchedEffect turns into isError.
                    if (copyResult == PixelCopy.SUCCESS) {
                        bitmap
                    } else {
                        bitmap.recycle()
                        null
                    }
                } catch (e: Exception) {
                    // An exception from bitmap creation or the copy request also yields null and
                    // so shows the failure message.
                    null
                }
            }
        }
    }

    // Turning off the platform width and system window fitting lets the overlay and the captured
    // image span the whole screen.
    Dialog(
        onDismissRequest = onDismiss,
        properties = DialogProperties(
            dismissOnBackPress = true,
            dismissOnClickOutside = true,
            usePlatformDefaultWidth = false,
            decorFitsSystemWindows = false
        )
    ) {
        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(Color.Black.copy(alpha = 0.3f))
        ) {
            // While the capture is still running the preparing text shows; after a failure the
            // failure text shows.
            if (isError || screenBitmap == null) {
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(top = 100.dp),
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    Text(
                        text = stringResource(
                            if (isError) R.string.screenshot_failed
                            else R.string.screenshot_preparing
                        ),
                        color = Color.White,
                        fontSize = 18.sp,
                        fontWeight = FontWeight.Bold
                    )
                }
            }

            // The canvas and magnifier exist only once a captured bitmap is available.
            screenBitmap?.let { bitmap ->
                Canvas(
                    modifier = Modifier
                        .fillMaxSize()
                        .pointerInput(Unit) {
                            // Every drag callback refreshes the canvas size from the pointer input
                            // node before sampling, so the coordinate mapping uses the current
                            // size.
                            detectDragGestures(
                                onDragStart = { offset ->
                                    // 위치 업데이트 - 손가락 중심으로 설정
                                    magnifierPosition = offset
                                    mainCanvasSize = Size(size.width.toFloat(), size.height.toFloat())
                                    selectedColor = sampleColorAtPosition(
                                        offset,
                                        bitmap
                                    )
                                },
                                onDragEnd = {
                                    selectedColor?.let { color ->
                                        val (x, y) = pixelPosition
                                        // The reported position is in bitmap pixel coordinates
                                        // taken from pixelPosition, not the raw touch offset.
                                        onColorPicked(
                                            ScreenColorInfo(
                                                color = color,
                                                position = Offset(x.toFloat(), y.toFloat()))
                                        )
                                        // Picking ends the dialog right after the result has been
                                        // delivered.
                                        onDismiss()
                                    }
                                },
                                onDrag = { change, _ ->
                                    // 손가락 중심으로 위치 업데이트
                                    magnifierPosition = change.position
                                    mainCanvasSize = Size(size.width.toFloat(), size.height.toFloat())
                                    selectedColor = sampleColorAtPosition(
                                        change.position,
                                        bitmap
                                    )
                                }
                            )
                        }
                ) {
                    // 배경 이미지 그리기
                    drawImage(
                        image = bitmap.asImageBitmap(),
                        dstSize = androidx.compose.ui.unit.IntSize(
                            size.width.toInt(),
                            size.height.toInt()
                        )
                    )
                    // Writing the drawn size into state during draw keeps pixelPosition in step
                    // with the area the bitmap was stretched to.
                    mainCanvasSize = size
                }

                // 돋보기 표시 (손가락 중심으로 위치)
                Box(
                    modifier = Modifier
                        .offset(
                            x = with(density) { (magnifierPosition.x - magnifierSizePx / 2).toDp() },
                            y = with(density) { (magnifierPosition.y - magnifierSizePx / 2).toDp() }
                        )
                        .size(magnifierSize)
                ) {
                    // 외부 테두리 (선택된 색상)
                    Surface(
                        modifier = Modifier
                            .drawBehind {
                                // The stroke is centered on radius r + 15 with width 30, so the
                                // selected-color band spans from the Surface edge r out to r + 30.
                                drawCircle(
                                    color = selectedColor ?: Color.White,
                                    radius = size.width / 2 + borderWidth + selectedColorWidth,
                                    style = Stroke(width = (borderWidth + selectedColorWidth) * 2)
                                )
                                // This gray band spans r to r + 10 and is drawn over the inner
                                // part of the colored band.
                                drawCircle(
                                    color = Color.Gray,
                                    radius = size.width / 2 + borderWidth,
                                    style = Stroke(width = (borderWidth) * 2)
                                )
                            },
                        shape = CircleShape,
                        color = Color.White,
                        elevation = 8.dp
                    ) {
                        // Reading the derived position here makes the magnifier content redraw as
                        // the finger moves.
                        val (pixelX, pixelY) = pixelPosition

                        // 돋보기 내용
                        Box(
                            modifier = Modifier
                                .fillMaxSize()
                                .drawBehind {
                                    // The size passed in is the magnifier box size in pixels,
                                    // since drawBehind runs over that box.
                                    drawMagnifierContent(
                                        bitmap = bitmap,
                                        pixelX = pixelX,
                                        pixelY = pixelY,
                                        size = size,
                                        zoomFactor = zoomFactor,
                                        gridCells = gridCells,
                                        selectedColor = selectedColor
                                    )
                                }
                        )
                    }
                }
            }
        }
    }

    // 초기화
    LaunchedEffect(Unit) {
        val bitmap = screenshotEffect()
        if (bitmap != null) {
            screenBitmap = bitmap
        } else {
            isError = true
        }
    }

    DisposableEffect(Unit) {
        onDispose {
            screenBitmap?.recycle()
        }
    }
}

/**
 * Draws a zoomed crop of the bitmap centered near (pixelX, pixelY), clipped to a circle, with a
 * grid and a center marker filled with the selected color.
 */
private fun DrawScope.drawMagnifierContent(
    bitmap: Bitmap,
    pixelX: Int,
    pixelY: Int,
    size: Size,
    zoomFactor: Float,
    gridCells: Int,
    selectedColor: Color?
) {
    // The source region is the magnifier size divided by the zoom factor, for example 393.75 / 3
    // gives 131 pixels.
    val zoomedWidth = (size.width / zoomFactor).toInt()
    val zoomedHeight = (size.height / zoomFactor).toInt()

    // 원본 영역 계산
    val srcLeft = (pixelX - zoomedWidth / 2).coerceIn(0, bitmap.width - 1)
    // The source origin is clamped into the bitmap. Near an edge the width shrinks: with width
    // 1080 and pixelX 1070, srcLeft is 1005 and srcWidth is 75, and those 75 pixels are stretched
    // across the whole magnifier.
    val srcTop = (pixelY - zoomedHeight / 2).coerceIn(0, bitmap.height - 1)
    val srcWidth = zoomedWidth.coerceAtMost(bitmap.width - srcLeft)
    val srcHeight = zoomedHeight.coerceAtMost(bitmap.height - srcTop)

    // 원형 클리핑 영역 설정 - Path를 사용하여 정확한 원형 클리핑 보장
    val clipPath = androidx.compose.ui.graphics.Path().apply {
        // An oval in the full draw rect is a circle because the magnifier box is square.
        addOval(
            androidx.compose.ui.geometry.Rect(
                0f, 0f,
                size.width,
                size.height
            )
        )
    }

    // 클리핑 마스크 설정
    val canvasSize = drawContext.size // Store DrawScope's size to restore it later
    // Saving before clipping lets the restore in finally drop the clip even if drawing throws.
    drawContext.canvas.save()
    try {
        // Intersecting with the oval confines the image, grid and marker to the circle.
        drawContext.transform.clipPath(clipPath, androidx.compose.ui.graphics.ClipOp.Intersect)

        // 이미지 그리기
        drawImage(
            image = bitmap.asImageBitmap(),
            srcOffset = androidx.compose.ui.unit.IntOffset(
                srcLeft,
                srcTop
            ),
            srcSize = androidx.compose.ui.unit.IntSize(
                srcWidth,
                srcHeight
            ),
            dstSize = androidx.compose.ui.unit.IntSize(
                size.width.toInt(),
                size.height.toInt()
            )
        )

        // 격자 그리기
        val cellSize = size.width / gridCells
        // The inclusive range draws gridCells + 1 lines per axis, including both edges; cellSize
        // comes from the width and is used for both axes.
        for (i in 0..gridCells) {
            val pos = i * cellSize
            drawLine(
                Color.Gray,
                Offset(0f, pos),
                Offset(size.width, pos),
                strokeWidth = 1f
            )
            drawLine(
                Color.Gray,
                Offset(pos, 0f),
                Offset(pos, size.height),
                strokeWidth = 1f
            )
        }

        // 중앙 선택 영역 그리기
        val markerSize = size.width / (gridCells * 1.5f)
        // The marker is width / 15 across, about 26 px for a 393.75 px magnifier, and is centered
        // on the box.
        val markerOffset = markerSize / 2
        val centerX = size.width / 2
        val centerY = size.height / 2

        // Filled with the picked color, or left transparent before any drag has set one.
        drawRect(
            color = selectedColor ?: Color.Transparent,
            topLeft = Offset(centerX - markerOffset, centerY - markerOffset),
            size = Size(markerSize, markerSize)
        )

        // A white outline keeps the marker visible whatever the fill color is.
        drawRect(
            color = Color.White,
            topLeft = Offset(centerX - markerOffset, centerY - markerOffset),
            size = Size(markerSize, markerSize),
            style = Stroke(width = 2f)
        )
    } finally {
        // Restores the canvas state saved before the clip, removing the circular clip for later
        // drawing.
        drawContext.canvas.restore()
        // Restore the DrawScope's original size
        drawContext.size = canvasSize
    }
}

/**
 * Maps a canvas offset to a bitmap pixel by scaling each axis by bitmap size over canvas size and
 * clamping into the bitmap bounds.
 */
fun calculatePixelPosition(
    position: Offset,
    bitmap: Bitmap,
    canvasWidth: Int,
    canvasHeight: Int
): Pair<Int, Int> {
    // Guards the divisions below against a zero or negative canvas size, which happens before the
    // first layout.
    if (canvasWidth <= 0 || canvasHeight <= 0) {
        return Pair(0, 0)
    }

    // 캔버스 좌표를 비트맵 좌표로 변환
    val x = (position.x * bitmap.width / canvasWidth).toInt().coerceIn(0, bitmap.width - 1)
    val y = (position.y * bitmap.height / canvasHeight).toInt().coerceIn(0, bitmap.height - 1)

    return Pair(x, y)
}
