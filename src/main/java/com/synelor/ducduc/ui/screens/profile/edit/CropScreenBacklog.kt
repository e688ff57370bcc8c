/*
 * Shows a full-screen editor where the user pans, pinches and rotates a loaded picture behind a
 * fixed crop frame, picks a frame ratio, and confirms to hand the result off for cropping and
 * upload. The image Uri is decoded once on the IO dispatcher into sourceBitmap. The chosen
 * AspectRatio sets the frame size in dp, which is converted to pixels and centred into cropRect
 * when the crop area is laid out. Two stacked canvases read the same state: the lower one draws
 * the bitmap through scale, offset and rotation, and the upper one dims everything outside
 * cropRect and draws the frame and, in free mode, its handles. Confirm passes the current
 * transform and cropRect to confirmCrop, which toggles the uploading overlay through a callback.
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
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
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
import androidx.compose.ui.graphics.ClipOp
import androidx.compose.ui.graphics.Color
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
 * Keeps all crop state in remembered Compose state. The gesture lambdas are registered once with
 * pointerInput(Unit), yet they still read and write the latest values because every access goes
 * through the property delegates. A null imageUri pops the back stack once and renders nothing.
 * Otherwise the ratio buttons, height drags and image gestures all feed the two canvases through
 * this shared state.
 */
@Composable
fun CropScreenBacklog(
    navController: NavController,
    imageUri: Uri?,
    topPadding: Dp = 0.dp,
    model: SharedViewModel= hiltViewModel(),
    ) {
    // Used for decoding the bitmap, and captured for confirmCrop, which runs inside the coroutine
    // launched from the confirm button.
    val context = LocalContext.current
    // Scope tied to this composition; the confirm button launches confirmCrop in it and also
    // passes it along as the scope argument.
    val coroutineScope = rememberCoroutineScope()
    // Converts the dp frame size to pixels so it can be combined with layout and canvas sizes,
    // which are in pixels.
    val density = LocalDensity.current
    
    // 状态变量
    var scale by remember { mutableStateOf(1f) }
    // Pan in canvas pixels, accumulated from gesture deltas and reset to zero by the reset button.
    var offsetX by remember { mutableStateOf(0f) }
    var offsetY by remember { mutableStateOf(0f) }
    // Degrees, kept inside (-360, 360) by the modulo in the gesture handler; for example 350 + 20
    // becomes 10.
    var rotation by remember { mutableStateOf(0f) }
    // Changing this restarts the LaunchedEffect keyed on it, which resizes the frame.
    var aspectRatio by remember { mutableStateOf(AspectRatio.SQUARE) } // 默认为1:1
    // 裁剪框宽度为屏幕宽度减去标准间距(32dp)
    val standardSpacing = 32.dp
    // Sized from the full display width in pixels rather than the container width.
    val screenWidth = with(LocalDensity.current) {
        LocalContext.current.resources.displayMetrics.widthPixels.toDp()
    }
    // Example: a 392dp-wide screen gives a 360dp frame width, leaving 16dp on each side.
    val cropBoxBaseWidth = screenWidth - standardSpacing
    // Set back to cropBoxBaseWidth on every ratio change; only the height varies between ratios.
    var cropBoxWidth by remember { mutableStateOf(cropBoxBaseWidth) }
    // 默认高度与宽度相同 (1:1)
    var cropBoxHeight by remember { mutableStateOf(cropBoxBaseWidth) } // 正方形，与宽度相同

    // 自由裁剪模式下的调整参数
    var maxCropHeight by remember { mutableStateOf(600.dp) }
    // Together with maxCropHeight, bounds the free-mode height drags: each dragged height is
    // clamped into 100dp..600dp.
    var minCropHeight by remember { mutableStateOf(100.dp) }

    // Stays null until the IO load finishes, or if decoding returned null. In that case the image
    // canvas draws nothing and confirmCrop receives null.
    var sourceBitmap by remember { mutableStateOf<Bitmap?>(null) }
    var croppedBitmap by remember { mutableStateOf<Bitmap?>(null) }
    
    // 裁剪矩形区域
    var cropRect by remember { mutableStateOf(Rect.Zero) }
    var canvasSize by remember { mutableStateOf(IntSize.Zero) }
    var imageWidth by remember { mutableStateOf(0) }
    var imageHeight by remember { mutableStateOf(0) }
    
    // 容器尺寸与上传状态
    var containerSize by remember { mutableStateOf(IntSize.Zero) }
    // Set through the setUploading callback given to confirmCrop. While true it shows the dimming
    // spinner overlay and disables the confirm button.
    var isUploading by remember { mutableStateOf(false) }

    // 加载图片
    LaunchedEffect(imageUri) {
        // The effect is keyed on imageUri, so a new Uri reloads the image; a null Uri skips
        // loading, and the check further down leaves the screen.
        if (imageUri != null) {
            // 使用withContext在IO线程中加载图片
            val bitmap = withContext(Dispatchers.IO) {
                // Decoding runs on the IO dispatcher so composition is not blocked; the
                // assignments below happen back on the effect's coroutine once withContext
                // returns.
                loadBitmap(context, imageUri)
            }
            // Assigned even when null, so a failed decode leaves an empty image area instead of an
            // old bitmap.
            sourceBitmap = bitmap
            
            // 更新图片尺寸信息
            if (bitmap != null) {
                imageWidth = bitmap.width
                imageHeight = bitmap.height
                
                Log.d("ImageCropScreen", "原始图像加载完成: ${bitmap.width}x${bitmap.height}")
            }
        }
    }

    // 宽高比变化时更新裁剪框尺寸
    LaunchedEffect(aspectRatio) {
        // 设置裁剪框宽度
        cropBoxWidth = cropBoxBaseWidth
        
        // 计算高度
        cropBoxHeight = when (aspectRatio) {
            // Free mode keeps whatever height the frame already has. For example, switching to
            // free from 4:3 starts at the 4:3 height, and the user can then drag it.
            AspectRatio.FREE -> cropBoxHeight  // 自由模式下保持当前高度
            AspectRatio.SQUARE -> cropBoxWidth // 正方形
            // Example: a 360dp width gives 270dp here, and 480dp for PORTRAIT below.
            AspectRatio.LANDSCAPE -> cropBoxWidth * 3f/4f // 横向，宽:高 = 4:3
            AspectRatio.PORTRAIT -> cropBoxWidth * 4f/3f // 纵向，宽:高 = 3:4
        }
    }

    // LaunchedEffect(Unit) makes the pop run once instead of on every recomposition, and returning
    // here skips all layout.
    if (imageUri == null) {
        LaunchedEffect(Unit) { navController.popBackStack() }
        return
    }
    
    // Computed at composition from the current dp state, so ratio changes and height drags change
    // these values and the rectangle derived from them on layout.
    val cropWidthPx = with(density) { cropBoxWidth.toPx() }
    val cropHeightPx = with(density) { cropBoxHeight.toPx() }

    // Stacks the crop area, the free-mode drag strips, the toolbar, the upload overlay and the
    // bottom panel; zIndex decides which draws on top.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(Color.Black)
            .onGloballyPositioned { coordinates ->
                // 获取容器尺寸
                containerSize = coordinates.size
            },
    ) {
        // 裁剪区域(使用Box以应用zIndex)
        Box(
            modifier = Modifier
                .fillMaxSize()
                .onGloballyPositioned { coordinates ->
                    val size = coordinates.size
                    canvasSize = size
                    
                    // 计算裁剪框位置
                    val canvasWidth = size.width.toFloat()
                    val canvasHeight = size.height.toFloat()
                    
                    // Centres the frame in this box. Example: a 1080x2340 px box and a 1000x750 px
                    // frame give left 40, top 795, right 1040, bottom 1545.
                    val cropLeft = (canvasWidth - cropWidthPx) / 2
                    val cropTop = (canvasHeight - cropHeightPx) / 2
                    
                    // Both canvases fill this same box, so cropRect is in their drawing
                    // coordinates and its centre coincides with the canvas centre.
                    cropRect = Rect(
                        left = cropLeft,
                        top = cropTop,
                        right = cropLeft + cropWidthPx,
                        bottom = cropTop + cropHeightPx
                    )
                }
        ) {
            // 底层交互式图片区域
            Canvas(
                modifier = Modifier
                    .fillMaxSize()
                    .pointerInput(Unit) {
                        // Each event multiplies the zoom into scale and clamps it to 0.5..5, so a
                        // 2x pinch at scale 3 stops at 5. Pan deltas are added without limit, and
                        // the rotation delta is added before the modulo.
                        detectTransformGesturesPro(
                            onGesture = { centroid, pan, zoom, rot, mainPointer, pointerList ->
                                // 缩放
                                scale = (scale * zoom).coerceIn(0.5f, 5f)
                                // 平移
                                offsetX += pan.x
                                offsetY += pan.y
                                // 旋转
                                rotation = (rotation + rot) % 360f
                        })
                    }
            ) {
                // Nothing is drawn until the bitmap has loaded.
                if (sourceBitmap == null) return@Canvas
                
                val canvasWidth = size.width
                val canvasHeight = size.height
                
                // Draws on the platform canvas so the Android Bitmap can go straight into a RectF
                // destination. save records the canvas state for the restore at the end.
                val nativeCanvas = drawContext.canvas.nativeCanvas
                // The local aspectRatio declared next shadows the screen's ratio state inside this
                // draw block. It holds the drawWidth and drawHeight that ImageUtils derives from
                // the bitmap size and the crop rectangle size.
                val saveCount = nativeCanvas.save()
                
                // 计算图片适应裁剪区域的缩放和位置
                val aspectRatio = ImageUtils.calculateAspectRatioFit(
                    sourceBitmap!!.width.toFloat(),
                    sourceBitmap!!.height.toFloat(),
                    cropRect.width,
                    cropRect.height
                )
                
                // 应用变换
                val centerX = cropRect.left + cropRect.width / 2
                val centerY = cropRect.top + cropRect.height / 2
                
                // 以裁剪框中心为基准旋转和缩放图片
                nativeCanvas.translate(centerX + offsetX, centerY + offsetY)
                // Read the four transform calls from the last to the first. The picture is moved
                // so the crop centre sits at the origin, scaled, rotated, then moved back to the
                // crop centre plus the pan offset. Zoom and rotation therefore pivot on the frame
                // centre, while panning stays in plain screen pixels.
                nativeCanvas.rotate(rotation)
                nativeCanvas.scale(scale, scale)
                // The destination rectangle below is centred on the canvas, which is also the crop
                // centre. With no transform, the sized picture therefore sits centred in the
                // frame.
                nativeCanvas.translate(-centerX, -centerY)

                
                // 计算绘制目标矩形
                val dstRect = RectF(
                    (canvasWidth - aspectRatio.drawWidth) / 2,
                    (canvasHeight - aspectRatio.drawHeight) / 2,
                    (canvasWidth + aspectRatio.drawWidth) / 2,
                    (canvasHeight + aspectRatio.drawHeight) / 2
                )
                
                // 绘制图片
                nativeCanvas.drawBitmap(
                    sourceBitmap!!,
                    null,
                    dstRect,
                    Paint()
                )
                
                // Restores the state saved above so the transform does not carry over to anything
                // else drawn on this canvas.
                nativeCanvas.restoreToCount(saveCount)
            }
            
            // 顶层UI元素(使用单独的Canvas但没有交互事件拦截)
            Canvas(
                modifier = Modifier
                    .fillMaxSize()
                    .zIndex(5f)
            ) {
                // 裁剪区域路径
                val overlayPath = Path().apply {
                    // cropRect is read at draw time, so the overlay follows each layout pass that
                    // recomputes it.
                    addRect(cropRect)
                }
                
                // 绘制遮罩
                clipPath(overlayPath, clipOp = ClipOp.Difference) {
                    // Difference clipping paints the half-transparent black only outside the
                    // frame, so the area being cropped stays undimmed.
                    drawRect(Color.Black.copy(alpha = 0.5f))
                }
                
                // 绘制矩形边框
                drawRect(
                    color = Color.White,
                    topLeft = Offset(cropRect.left, cropRect.top),
                    size = cropRect.size,
                    style = Stroke(width = 2f)
                )
                
                // 为自由模式添加特殊的拖动控件
                if (aspectRatio == AspectRatio.FREE) {
                    // 添加四个角上的小圆点作为拖动指示
                    val points = listOf(
                        Offset(cropRect.left, cropRect.top),  // 左上
                        Offset(cropRect.right, cropRect.top),  // 右上
                        Offset(cropRect.left, cropRect.bottom), // 左下
                        Offset(cropRect.right, cropRect.bottom)  // 右下
                    )
                    
                    // Corner dots of radius 8 px mark the frame in free mode; they are only drawn
                    // and take no input themselves.
                    points.forEach { point ->
                        drawCircle(
                            color = Color.White,
                            radius = 16f / 2,
                            center = point
                        )
                    }
                    
                    // 在顶部和底部添加拖动条
                    // 顶部拖动条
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
        
        // 自由裁剪模式的特殊拖动控制（位于Canvas和操作按钮区域之间）
        if (aspectRatio == AspectRatio.FREE) {
            // 上部和下部区域的透明拖动层
            Box(
                modifier = Modifier
                    .offset(y = -(cropBoxHeight / 2).coerceAtLeast(0.dp))
                    .width(cropBoxWidth)
                    .height(30.dp)
                    .align(Alignment.Center)
                    .pointerInput(Unit) {
                        // This 30dp strip is centred on the top edge, shifted up by half the frame
                        // height. Dragging up gives a negative pan.y, so the height grows by twice
                        // the distance: a 10dp drag up adds 20dp. Because the frame stays centred,
                        // the top edge then moves 10dp with the finger.
                        detectTransformGestures(
                            onGesture = { _, pan, _, _ ->
                                // 上部区域调整高度
                                val newHeight = (cropBoxHeight - pan.y.toDp(density) * 2)
                                    .coerceIn(minCropHeight, maxCropHeight)
                                if (newHeight != cropBoxHeight) {
                                    // The write is skipped when the clamped value is unchanged,
                                    // for example when the height is already at 600dp, so no state
                                    // change is triggered.
                                    cropBoxHeight = newHeight
                                }
                            }
                        )
                    }
            )
            
            // Mirror of the top strip, on the bottom edge: a downward drag (positive pan.y) grows
            // the frame and an upward drag shrinks it, within the same 100dp..600dp clamp.
            Box(
                modifier = Modifier
                    .offset(y = (cropBoxHeight / 2).coerceAtLeast(0.dp))
                    .width(cropBoxWidth)
                    .height(30.dp)
                    .align(Alignment.Center)
                    .pointerInput(Unit) {
                        detectTransformGestures(
                            onGesture = { _, pan, _, _ ->
                                // 下部区域调整高度
                                val newHeight = (cropBoxHeight + pan.y.toDp(density) * 2)
                                    .coerceIn(minCropHeight, maxCropHeight)
                                if (newHeight != cropBoxHeight) {
                                    cropBoxHeight = newHeight
                                }
                            }
                        )
                    }
            )
        }
        
        // 顶部工具栏
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(top = topPadding)
                .height(56.dp)
                .padding(horizontal = 16.dp)
                .align(Alignment.TopCenter)
                .zIndex(10f),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // 返回按钮
            Image(
                painter = painterResource(R.drawable.back_icon_light),
                contentDescription = "返回",
                modifier = Modifier
                    .size(24.dp)
                    .clickable { navController.popBackStack() },
            )

            Text("调整背景", color = Color.White, fontSize = 16.sp, fontFamily = sourceHanMedium)
            // An empty 24dp box balances the back icon, so SpaceBetween keeps the title centred.
            Box(modifier = Modifier.size(24.dp))
        }
        
        // 上传状态显示
        if (isUploading) {
            // Drawn above every other child with zIndex 100 while an upload is running.
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .background(Color.Black.copy(alpha = 0.5f))
                    .zIndex(100f),
                contentAlignment = Alignment.Center
            ) {
                Column(
                    verticalArrangement = Arrangement.Center,
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    CircularProgressIndicator(color = Color.White)
                    Spacer(modifier = Modifier.height(16.dp))
                    Text("上传背景中...", color = Color.White, fontFamily = sourceHanMedium)
                }
            }
        }
    
        
        // 底部控制面板
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .align(Alignment.BottomCenter)
                .zIndex(10f),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            // 比例选择
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(vertical = 12.dp),
                horizontalArrangement = Arrangement.SpaceEvenly,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Each option only sets aspectRatio; the LaunchedEffect keyed on it then resizes
                // the frame.
                AspectRatioOption("自由", aspectRatio == AspectRatio.FREE) { aspectRatio = AspectRatio.FREE }
                AspectRatioOption("1:1", aspectRatio == AspectRatio.SQUARE) { aspectRatio = AspectRatio.SQUARE }
                AspectRatioOption("4:3", aspectRatio == AspectRatio.LANDSCAPE) { aspectRatio = AspectRatio.LANDSCAPE }
                AspectRatioOption("3:4", aspectRatio == AspectRatio.PORTRAIT) { aspectRatio = AspectRatio.PORTRAIT }
            }
            
            // 按钮行
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 16.dp, vertical = 16.dp),
                horizontalArrangement = Arrangement.SpaceEvenly,
                verticalAlignment = Alignment.Top
            ) {
                // 取消按钮
                Button(
                    onClick = {
                        navController.popBackStack()
                    },
                    shape = RoundedCornerShape(8.dp),
                    colors = ButtonDefaults.buttonColors(containerColor = Color.DarkGray),
                ) {
                    Text("取消")
                }
                
                // 重置按钮
                Button(
                    onClick = {
                        scale = 1f
                        offsetX = 0f
                        offsetY = 0f
                        rotation = 0f
                    },
                    shape = RoundedCornerShape(8.dp),
                    colors = ButtonDefaults.buttonColors(containerColor = Color(0xFF6B5482)),
                ) {
                    // Reset restores only the image transform; the chosen ratio and the frame size
                    // stay as they are.
                    Text("重置")
                }
                
                // 确认按钮
                Button(
                    onClick = {
                        coroutineScope.launch {
                            // Scale, offsets and rotation are read at click time and passed as
                            // plain values, together with cropRect in canvas pixels. Gestures made
                            // after the click therefore do not change this crop. setUploading lets
                            // confirmCrop drive the overlay.
                            confirmCrop(
                                sourceBitmap = sourceBitmap,
                                context = context,
                                viewModel = model,
                                scale = scale,
                                offsetX = offsetX,
                                offsetY = offsetY,
                                rotation = rotation,
                                cropBoxRect = cropRect,
                                setUploading = { isUploading = it },
                                scope = coroutineScope,
                                navController = navController
                            )
                        }
                    },
                    shape = RoundedCornerShape(8.dp),
                    colors = ButtonDefaults.buttonColors(containerColor = Color(0xFF6B5482)),
                    enabled = !isUploading,
                ) {
                    // The button is enabled only while no upload is running, so a second confirm
                    // is blocked until isUploading is cleared.
                    Text("确定")
                }
            }
        }
    }
}

/**
 * 宽高比选项按钮
 */
@Composable
private fun AspectRatioOption(
    text: String,
    selected: Boolean,
    onClick: () -> Unit
) {
    // clip comes before clickable and background, so both the click indication and the fill take
    // the rounded shape. The selected option uses the accent colour and the rest use dark grey.
    Box(
        modifier = Modifier
            .clip(RoundedCornerShape(8.dp))
            .clickable(onClick = onClick)
            .background(if (selected) Color(0xFF6B5482) else Color.DarkGray)
            .padding(horizontal = 24.dp, vertical = 8.dp),
        contentAlignment = Alignment.Center
    ) {
        Text(
            text = text,
            color = Color.White,
            fontFamily = sourceHanMedium
        )
    }
}
