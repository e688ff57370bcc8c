/*
 * Lets the user position a picture loaded from a URI inside a centered crop frame, then hands the
 * result off for upload. The picture is decoded off the main thread into Compose state. It is
 * drawn on a full-screen canvas under a pan, pinch-zoom and rotate transform that pivots on the
 * frame's center, and a second canvas dims everything outside the frame. The frame's size comes
 * from the chosen aspect ratio, or in free mode from drag zones on its top and bottom edges.
 * Confirming passes the current transform values and frame rectangle to confirmCrop while an
 * overlay is shown; cancelling, the back icon or a null URI pop the back stack.
 */
package com.synelor.ducduc.ui.screens.profile.edit

import android.graphics.Bitmap
import android.graphics.Paint
import android.graphics.RectF
import android.net.Uri
import android.util.Log
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.detectTransformGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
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
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ClipOp
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.drawscope.clipPath
import androidx.compose.ui.graphics.nativeCanvas
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.zIndex
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavController
import com.synelor.ducduc.R
import com.synelor.ducduc.ui.SharedViewModel
import com.synelor.ducduc.ui.components.board.detectTransformGesturesPro
import com.synelor.ducduc.ui.fonts.sourceHanMedium
import com.synelor.ducduc.utils.ImageUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Holds all crop state as remembered local Compose state. Every gesture, button and effect below
 * reads and writes these variables, so each recomposition redraws both canvases with the latest
 * transform and frame. With a null uri, both effects are still launched before the early return,
 * and the screen then leaves without drawing anything.
 */
@Composable
fun CameraScreen(navController: NavController, uri: Uri?, bottomPadding: Dp = 0.dp, model: SharedViewModel = hiltViewModel()) {
        // Read here during composition because composition locals can't be read inside the
        // coroutines that later need it: the bitmap loader and confirmCrop.
        val context = LocalContext.current
        // The scope is tied to this screen's composition, so the upload coroutine launched from
        // the confirm button is cancelled if the screen leaves composition.
        val coroutineScope = rememberCoroutineScope()
        // 将像素转换为Dp
        val density = LocalDensity.current
        
        // 变换状态
        var scale by remember { mutableStateOf(1f) } // 缩放比例（乘数）
        // Pan offsets are in pixels and are added straight from gesture deltas. They are applied
        // in screen space before rotation and scale, so a drag moves the picture by the same
        // distance whatever its zoom or angle.
        var offsetX by remember { mutableStateOf(0f) } // X轴偏移量
        var offsetY by remember { mutableStateOf(0f) } // Y轴偏移量
        // Degrees, clockwise on the Android canvas. The remainder in the gesture handler keeps the
        // value in the open range -360 to 360, and negative totals stay negative.
        var rotation by remember { mutableStateOf(0f) } // 旋转角度
        
        // Starts as SQUARE, so the aspect-ratio effect below sizes the frame as a square on first
        // composition.
        var aspectRatio by remember { mutableStateOf(AspectRatio.SQUARE) }
        // Physical display width in pixels, not the width of this layout. Example: 1080 px at
        // density 2.75 is about 392.7 dp, so baseWidth is about 360.7 dp.
        val screenWidth = LocalContext.current.resources.displayMetrics.widthPixels
        // 裁剪区域基础宽度：屏幕宽度减去两侧边距
        val baseWidth = with(density) { screenWidth.toDp() } - 32.dp
        // 裁剪框初始化时使用方形，但会在AspectRatio变化时更新
        var cropBoxWidth by remember { mutableStateOf(baseWidth) }
        // Both frame dimensions start at baseWidth and are then overwritten by the aspect-ratio
        // effect whenever the ratio changes.
        var cropBoxHeight by remember { mutableStateOf(baseWidth) }
        // 自由模式下高度的最大值和最小值
        var maxCropHeight by remember { mutableStateOf(600.dp) }
        // Only the free-mode edge-drag handlers clamp the height to this range; the ratio presets
        // set the height without checking it.
        var minCropHeight by remember { mutableStateOf(100.dp) }

        // 图片状态
        var sourceBitmap by remember { mutableStateOf<Bitmap?>(null) }
        var currentBitmap by remember { mutableStateOf<Bitmap?>(null) }

        // 裁剪框位置和图片显示区域
        var cropRect by remember { mutableStateOf(Rect.Zero) }
        var imageSize by remember { mutableStateOf(IntSize(0, 0)) }

        // 原始图片的尺寸
        var imageWidth by remember { mutableStateOf(0) }
        var imageHeight by remember { mutableStateOf(0) }

        // 外层容器大小
        var boxSize by remember { mutableStateOf(IntSize(0, 0)) }

        // 加载状态
        var isUploading by remember { mutableStateOf(false) }
        
        // 加载图片
        LaunchedEffect(uri) {
                // Nothing to load; the null-uri branch further down navigates away.
                if (uri == null) return@LaunchedEffect
                
                // Decoding runs on the IO dispatcher so the main thread is not blocked, and the
                // result is assigned back on the effect's own context.
                val bitmap = withContext(Dispatchers.IO) {
                        loadBitmap(context, uri)
                }
                // Assigning this state redraws the image canvas. Because the effect is keyed on
                // uri, a new URI reloads and replaces the picture, and a null result leaves
                // nothing drawn.
                sourceBitmap = bitmap
                // 更新原始图片尺寸
                bitmap?.let {
                        // Dimensions are recorded only when decoding produced a bitmap.
                        imageWidth = it.width
                        imageHeight = it.height
                        // 日志记录
                        Log.d("ImageCropScreen", "原始图像加载完成: ${it.width}x${it.height}")
                }
        }
        
        // 比例变化时重新计算裁剪框尺寸
        LaunchedEffect(aspectRatio) {
            // 重设裁剪框的基础宽度
            cropBoxWidth = baseWidth
            // Height is derived from the width that was just reset. Example with a 360 dp width:
            // SQUARE gives 360, LANDSCAPE gives 270 (a 4:3 wide frame) and PORTRAIT gives 480.
            cropBoxHeight = when (aspectRatio) {
                // Free mode keeps whatever height the previous ratio left, so switching from 3:4
                // to free starts at the portrait height.
                AspectRatio.FREE -> cropBoxHeight // 自由模式保持当前高度
                AspectRatio.SQUARE -> cropBoxWidth // 方形：高度等于宽度
                AspectRatio.LANDSCAPE -> cropBoxWidth * 3 / 4 // 4:3比例
                AspectRatio.PORTRAIT -> cropBoxWidth * 4 / 3 // 3:4比例
            }
        }
        
        // 处理导航
        if (uri == null) {
                // Navigation runs inside an effect rather than directly in composition, and the
                // Unit key makes it run once while this branch stays composed.
                LaunchedEffect(Unit) {
                        navController.popBackStack()
                }
                // Returning here skips the whole layout, so no gesture or upload code is reachable
                // without a URI.
                return
        }
        
        // Stacks the layers of the screen. Inside the inner box the overlay canvas sits above the
        // image canvas by zIndex. The drag zones are later siblings of that box, so they draw
        // above it and get touches first. The top bar and bottom controls use zIndex 10, and the
        // upload overlay uses 100.
        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(Color.Black) // 添加背景色，避免透明区域
                .onGloballyPositioned { coordinates ->
                    boxSize = coordinates.size
                }
        ) {
            // 裁剪框尺寸预计算
            val cropWidthPx = with(density) { cropBoxWidth.toPx() }
            // The frame size is converted to pixels once per composition, and the layout callback
            // below reads these values to place cropRect.
            val cropHeightPx = with(density) { cropBoxHeight.toPx() }
            
            // 可手势操作的画布 - 全屏，确保完全覆盖
            Box(modifier = Modifier.fillMaxSize()
                    .onGloballyPositioned { coordinates ->
                    imageSize = coordinates.size
                    // Uses the inner box's measured size, which is the same area both canvases
                    // fill, so cropRect is in canvas coordinates.
                    val canvasWidth = coordinates.size.width
                    val canvasHeight = coordinates.size.height
                    
                    // Centers the frame. Example: a 1080x2340 canvas with a 990x990 px frame gives
                    // left 45 and top 675.
                    val cropRectLeft = (canvasWidth - cropWidthPx) / 2f
                    val cropRectTop = (canvasHeight - cropHeightPx) / 2f
                    
                    // cropRect is shared. The image canvas uses its center as the pivot and its
                    // size for fitting, the overlay draws it, and confirmCrop receives it.
                    cropRect = Rect(
                        cropRectLeft, cropRectTop,
                        cropRectLeft + cropWidthPx,
                        cropRectTop + cropHeightPx
                    )
                }
            ) {
                // The bottom canvas draws only the picture and owns the pan, zoom and rotate
                // gesture.
                Canvas(
                        modifier = Modifier
                            .fillMaxSize()
                            .pointerInput(Unit) {
                                    // Keyed on Unit, so one gesture coroutine lives as long as the
                                    // screen, yet it always sees current values because it goes
                                    // through the delegated state variables. Zoom is multiplied
                                    // into scale and clamped to 0.5..5, so scale 4 with zoom 1.5
                                    // is stored as 5. A rotation of 350 plus 20 becomes 10 after
                                    // the remainder. The centroid and pointer arguments are
                                    // ignored.
                                    detectTransformGesturesPro(
                                        onGesture = { centroid, pan, zoom, rot, mainPointer, pointerList ->
                                                // 移动图片
                                                offsetX += pan.x
                                                offsetY += pan.y
                                                
                                                // 缩放图片
                                                scale = (scale * zoom).coerceIn(0.5f, 5f)
                                                
                                                // 旋转图片
                                                rotation = (rotation + rot) % 360f
                                        }
                                    )
                            }
                ) {
                    // Nothing is drawn until the bitmap has loaded.
                    sourceBitmap?.let { bitmap ->
                            // 获取画布的实际大小
                            val canvasWidth = size.width
                            val canvasHeight = size.height
                            
                            val originalBitmap = bitmap

                            // 直接在原生Canvas上操作
                            val canvas = drawContext.canvas.nativeCanvas
                            // The save count lets restoreToCount undo exactly the transforms
                            // applied below, so they don't carry over to later drawing on this
                            // canvas.
                            val saveCount = canvas.save()

                            // 计算合适的显示尺寸
                            val fitRect = ImageUtils.calculateAspectRatioFit(
                                    originalBitmap.width.toFloat(),
                                    originalBitmap.height.toFloat(),
                                    cropRect.width,
                                    cropRect.height
                            )
                            // 应用变换
                            // 设置中心点
                            val centerX = cropRect.left + cropRect.width / 2
                            // The pivot is the frame's center. fitRect comes from
                            // ImageUtils.calculateAspectRatioFit, which is given the bitmap and
                            // frame sizes; its drawWidth and drawHeight set the picture's size
                            // before the user's scale is applied.
                            val centerY = cropRect.top + cropRect.height / 2
                            
                            // 直接在Canvas上旋转和缩放
                            canvas.translate(offsetX + centerX, offsetY + centerY)
                            // Canvas transforms act on points in reverse order. A point is shifted
                            // so the frame center becomes the origin, scaled, rotated, and then
                            // moved back to the center plus the user's offset. Example: with
                            // offset (50, 0), the pixel at the frame center is drawn 50 px to its
                            // right at any scale or angle.
                            canvas.rotate(rotation)
                            // A uniform factor keeps the picture's proportions while zooming.
                            canvas.scale(scale, scale)
                            // Without this shift, scaling and rotation would pivot on the canvas's
                            // top-left corner instead of the frame center.
                            canvas.translate(-centerX, -centerY)
                            
                            // 绘制位图
                            val drawRect = RectF(
                                    (canvasWidth - fitRect.drawWidth) / 2,
                                    (canvasHeight - fitRect.drawHeight) / 2,
                                    (canvasWidth + fitRect.drawWidth) / 2,
                                    (canvasHeight + fitRect.drawHeight) / 2
                            )
                            
                            // drawRect above is centered on the canvas, which matches the frame
                            // center because cropRect is centered in a box of the same size. Under
                            // the identity transform the picture therefore sits centered in the
                            // frame.
                            val paint = Paint()
                            // A null source rectangle draws the whole bitmap, scaled to fill
                            // drawRect.
                            canvas.drawBitmap(originalBitmap, null, drawRect, paint)
                    
                            // 恢复画布状态
                            canvas.restoreToCount(saveCount)
                    }
                }

                // 裁剪框和遮罩层
                Canvas(
                    modifier = Modifier
                        .fillMaxSize()
                        .zIndex(5f)
                ) {
                    // 使用path创建裁剪区域
                    val path = Path()
                    // The frame rectangle becomes a path so it can be cut out of the dim layer.
                    path.addRect(cropRect)
                    
                    // 绘制裁剪框外的半透明遮罩
                    clipPath(path, ClipOp.Difference) {
                        // ClipOp.Difference limits drawing to the area outside the path, so only
                        // the surroundings are darkened and the picture inside the frame stays at
                        // full brightness.
                        drawRect(color = Color.Black.copy(alpha = 0.5f))
                    }
                    
                    // 绘制裁剪框外框线
                    drawRect(
                            color = Color.White,
                            topLeft = Offset(cropRect.left, cropRect.top),
                            size = Size(cropRect.width, cropRect.height),
                            style = Stroke(width = 2f)
                    )
                    
                    // 绘制裁剪框角落的拖动点
                    if (aspectRatio == AspectRatio.FREE) {
                            // 四个角落的圆点
                            val cornerRadius = 16f / 2
                            // The dots have a radius of 8 px and are centered exactly on the
                            // frame's corners, so each one half overlaps the frame.
                            val corners = listOf(
                                    Offset(cropRect.left, cropRect.top),
                                    Offset(cropRect.right, cropRect.top),
                                    Offset(cropRect.left, cropRect.bottom),
                                    Offset(cropRect.right, cropRect.bottom)
                            )
                            
                            // After the dots, two outlined rounded bars are drawn. Each is
                            // horizontally centered and shifted by half its height so it straddles
                            // the top or bottom edge, marking where the drag zones below sit.
                            corners.forEach { corner ->
                                    drawCircle(
                                            color = Color.White,
                                            radius = cornerRadius,
                                            center = corner
                                    )
                            }
                            
                            // 上部拖动条
                            drawRoundRect(
                                    color = Color.White,
                                    topLeft = Offset(
                                            cropRect.left + (cropRect.width - handleWidth) / 2, 
                                            cropRect.top - handleHeight / 2
                                    ),
                                    size = Size(handleWidth, handleHeight),
                                    cornerRadius = CornerRadius(5f),
                                    style = Stroke(width = 2f)
                            )
                            
                            // 底部拖动条
                            drawRoundRect(
                                    color = Color.White,
                                    topLeft = Offset(
                                            cropRect.left + (cropRect.width - handleWidth) / 2, 
                                            cropRect.bottom - handleHeight / 2
                                    ),
                                    size = Size(handleWidth, handleHeight),
                                    cornerRadius = CornerRadius(5f),
                                    style = Stroke(width = 2f)
                            )
                    }
                }
            }
            
            // Drag zones exist only in free mode; the presets fix the height from the ratio.
            if (aspectRatio == AspectRatio.FREE) {
                    // The strip is centered on an edge, so half of its 30 dp lies inside the frame
                    // and half outside.
                    val gestureZoneHeight = 30.dp
                    // Each zone spans the frame's width and is centered in the root box, then
                    // offset by half the frame height so its center lands on the top or bottom
                    // edge. A 360 dp frame puts the zones 180 dp above and below the center.
                    val ZONE_WIDTH = cropBoxWidth
                    
                    // 上部调整区域 - 使用透明的拖动区域而不是视觉区域
                    Box(
                        modifier = Modifier
                                .offset(y = (-cropBoxHeight / 2).coerceAtMost(0.dp))
                                .width(ZONE_WIDTH)
                                .height(gestureZoneHeight) // 与视觉区域相同高度
                                .align(Alignment.Center)
                                .pointerInput(Unit) {
                                    // Dragging up gives a negative pan.y, so subtracting it grows
                                    // the frame. The delta is doubled because the frame stays
                                    // centered: growing by 2d moves each edge by d, so the dragged
                                    // edge follows the finger. Example: a 360 dp frame dragged up
                                    // 10 dp becomes 380 dp, clamped to the range 100..600 dp.
                                    detectTransformGestures { _, pan, _, _ ->
                                        // 调整高度，向上拖动时增高，所以正负需要反过来
                                        val newHeight = (
                                                cropBoxHeight - pan.y.toDp(density) * 2
                                                ).coerceIn(minCropHeight, maxCropHeight)

                                        // 只有在值实际变化时才更新状态
                                        if (newHeight != cropBoxHeight) {
                                        // Writing only on change avoids needless recomposition
                                        // while the height is held at a bound.
                                        cropBoxHeight = newHeight
                                        }
                                    }
                                }
                    )
                    
                    // 底部调整区域 - 使用透明的拖动区域而不是视觉区域
                    Box(
                        modifier = Modifier
                                .offset(y = (cropBoxHeight / 2).coerceAtLeast(0.dp))
                                .width(ZONE_WIDTH)
                                .height(gestureZoneHeight) // 与视觉区域相同高度
                                .align(Alignment.Center)
                                .pointerInput(Unit) {
                                    // Mirrors the top zone: dragging down gives a positive pan.y
                                    // and grows the frame by twice the drag, clamped the same way.
                                    detectTransformGestures { _, pan, _, _ ->
                                        // 调整高度
                                        val newHeight = (cropBoxHeight + pan.y.toDp(density) * 2).coerceIn(minCropHeight, maxCropHeight)

                                        // 只有在值实际变化时才更新状态
                                        if (newHeight != cropBoxHeight) {
                                        cropBoxHeight = newHeight
                                        }
                                    }
                                }
                    )

            }
            
            // 顶部导航栏
            Row(
                    modifier =
                            Modifier.fillMaxWidth()
                                    .padding(top = bottomPadding)
                                    .height(56.dp)
                                    .padding(horizontal = 16.dp)
                                    .align(Alignment.TopCenter)
                                    .zIndex(10f),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.CenterVertically
            ) {
                    // Leaves the screen the same way the cancel button does, discarding the crop.
                    Image(
                            painter = painterResource(id = R.drawable.back_icon_light),
                            contentDescription = "返回",
                            modifier = Modifier.size(24.dp).clickable { navController.popBackStack() }
                    )

                    Text(
                            text = "调整背景",
                            color = Color.White,
                            fontSize = 16.sp,
                            fontFamily = sourceHanMedium
                    )

                    // Same size as the back icon, so SpaceBetween keeps the title centered.
                    Box(modifier = Modifier.size(24.dp)) // 右侧占位
            }

            // 加载指示器
            if (isUploading) {
                    // Drawn over every other layer while isUploading is true, dimming the whole
                    // screen behind a progress indicator.
                    Box(
                            modifier =
                                    Modifier.fillMaxSize()
                                            .background(Color.Black.copy(alpha = 0.5f))
                                            .zIndex(100f),
                            contentAlignment = Alignment.Center
                    ) {
                            Column(
                                    horizontalAlignment = Alignment.CenterHorizontally,
                                    verticalArrangement = Arrangement.Center
                            ) {
                                    CircularProgressIndicator(color = Color.White)
                                    Spacer(modifier = Modifier.height(16.dp))
                                    Text(
                                            "上传背景中...",
                                            color = Color.White,
                                            fontFamily = sourceHanMedium
                                    )
                            }
                    }
            }
            
            // Controls anchored to the bottom: the ratio selector sits above the action buttons.
            // Reset clears scale, offset and rotation only, leaving the frame size and ratio as
            // they are.
            Column(
                modifier = Modifier.fillMaxWidth()
                    .align(Alignment.BottomCenter)
                    .zIndex(10f),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // 比例选择器
                Row(
                        modifier = Modifier.fillMaxWidth().padding(vertical = 12.dp),
                        horizontalArrangement = Arrangement.SpaceEvenly,
                        verticalAlignment = Alignment.CenterVertically
                ) {
                        // Each option sets aspectRatio, which reruns the sizing effect and resets
                        // the frame width. Choosing the ratio that is already selected does
                        // nothing, since the effect is keyed on the value.
                        AspectRatioOption(
                                label = "自由",
                                isSelected = aspectRatio == AspectRatio.FREE,
                                onClick = { aspectRatio = AspectRatio.FREE }
                        )

                        AspectRatioOption(
                                label = "1:1",
                                isSelected = aspectRatio == AspectRatio.SQUARE,
                                onClick = { aspectRatio = AspectRatio.SQUARE }
                        )

                        AspectRatioOption(
                                label = "4:3",
                                isSelected = aspectRatio == AspectRatio.LANDSCAPE,
                                onClick = { aspectRatio = AspectRatio.LANDSCAPE }
                        )

                        AspectRatioOption(
                                label = "3:4",
                                isSelected = aspectRatio == AspectRatio.PORTRAIT,
                                onClick = { aspectRatio = AspectRatio.PORTRAIT }
                        )
                }

                // 底部控制区域
                Row(
                        modifier =
                                Modifier.fillMaxWidth()
                                        .padding(16.dp),
                        horizontalArrangement = Arrangement.SpaceEvenly,
                        verticalAlignment = Alignment.Top
                ) {
                        // 取消按钮
                        Button(
                                onClick = {
                                        navController.popBackStack()
                                },
                                shape = RoundedCornerShape(8.dp),
                                colors = ButtonDefaults.buttonColors(containerColor = Color.DarkGray)
                        ) { Text("取消") }

                        // 重置按钮
                        Button(
                                onClick = {
                                        // 重置所有变换状态
                                        scale = 1f
                                        offsetX = 0f
                                        offsetY = 0f
                                        rotation = 0f
                                },
                                shape = RoundedCornerShape(8.dp),
                                colors = ButtonDefaults.buttonColors(
                                        containerColor = Color(0xFF6B5482)
                                )
                        ) { Text("重置") }

                        // 确定按钮
                        Button(
                                onClick = {
                                        coroutineScope.launch {
                                                // The flag is set before the call, so the button is
                                                // disabled and the overlay is shown for its
                                                // duration; confirmCrop also receives a setter for
                                                // the same flag.
                                                isUploading = true
                                                // The transform and frame values are read when the
                                                // coroutine starts, so later gestures don't change
                                                // what is passed in.
                                                confirmCrop(
                                                        sourceBitmap, context, model,
                                                        scale, offsetX, offsetY, rotation, cropRect,
                                                        { isUploading = it }, coroutineScope, navController
                                                )
                                                // This runs only after confirmCrop returns.
                                                isUploading = false
                                        }
                                },
                                shape = RoundedCornerShape(8.dp),
                                colors = ButtonDefaults.buttonColors(
                                        containerColor = Color(0xFF6B5482)
                                ),
                                enabled = !isUploading
                        ) { Text("确定") }
                }
            }
        }
}

/**
 * A rounded ratio button, purple when selected and dark grey otherwise. Clipping before clickable
 * keeps the press ripple inside the rounded corners.
 */
@Composable
private fun AspectRatioOption(label: String, isSelected: Boolean, onClick: () -> Unit) {
        // The background is applied before the padding, so the color fills the padded area around
        // the label.
        Box(
                modifier =
                        Modifier.clip(RoundedCornerShape(8.dp))
                                .clickable(onClick = onClick)
                                .background(
                                        if (isSelected) Color(0xFF6B5482) else Color.DarkGray
                                )
                                .padding(horizontal = 24.dp, vertical = 8.dp),
                contentAlignment = Alignment.Center
        ) {
                Text(text = label, color = Color.White, fontFamily = sourceHanMedium)
        }
}
