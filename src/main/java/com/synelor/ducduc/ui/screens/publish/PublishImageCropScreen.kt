/*
 * A Compose screen that loads the image at imageUri, shows it under a fixed crop frame and lets
 * the user pinch, drag and rotate it before confirming. The bitmap is decoded on the IO dispatcher
 * into sourceBitmap. Layout measures the Box and centres cropBoxRect in it, and an effect then
 * turns the bitmap and that rect into fitResult, which sets the drawn image size. Gestures build
 * up scale, offset and rotation, which the first Canvas applies around the frame centre while a
 * second Canvas dims everything outside the frame. Changing the aspect ratio resizes the frame and
 * resets every transform, and confirming passes the current transform and frame rect to
 * confirmCrop.
 */
package com.synelor.ducduc.ui.screens.publish

import android.graphics.Bitmap
import android.graphics.Paint
import android.graphics.RectF
import android.net.Uri
import android.util.Log
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.detectTransformGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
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
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ClipOp
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.nativeCanvas
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.drawscope.clipPath
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.dp
import androidx.compose.ui.zIndex
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavController
import com.synelor.ducduc.R
import com.synelor.ducduc.ui.SharedViewModel
import com.synelor.ducduc.ui.components.atoms.AspectRatioToggle
import com.synelor.ducduc.ui.components.atoms.CommonLayout
import com.synelor.ducduc.ui.fonts.sourceHanMedium
import com.synelor.ducduc.ui.modifiers.noEffectClickable
import com.synelor.ducduc.ui.screens.profile.edit.AspectRatio
import com.synelor.ducduc.utils.AspectRatioFitResult
import com.synelor.ducduc.utils.ImageUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 裁剪图片页面，直接加载原始图片，固定裁剪框，通过手势更新缩放、位移、旋转
 */
@Composable
fun PublishImageCropScreen(navController: NavController, imageUri: Uri?, width: Dp = 0.dp,
                           viewModel: SharedViewModel = hiltViewModel()) {
    // The context is used for decoding the image, for the display width and by confirmCrop.
    val context = LocalContext.current
    // This scope is tied to the composition, so a confirm coroutine launched in it is cancelled if
    // the screen leaves composition.
    val scope = rememberCoroutineScope()
    val density = LocalDensity.current

    // 用户交互状态：缩放、位移、旋转
    var scale by remember { mutableStateOf(1f) }
    // Offsets are screen pixels summed from pan deltas, and they are applied before rotation, so a
    // drag always moves the image in screen directions.
    var offsetX by remember { mutableStateOf(0f) }
    var offsetY by remember { mutableStateOf(0f) }
    // Rotation is in degrees, which is the unit detectTransformGestures reports and native
    // Canvas.rotate expects.
    var rotation by remember { mutableStateOf(0f) }
    var aspectRatio by remember { mutableStateOf(AspectRatio.SQUARE) }

    // 裁剪框尺寸
    val screenWidth = with(density) { context.resources.displayMetrics.widthPixels.toDp() }
    // A 32.dp margin leaves 16.dp on each side, so a 392dp-wide display gives a 360dp frame.
    var cropBoxWidth by remember { mutableStateOf(screenWidth - 32.dp) }
    var cropBoxHeight by remember { mutableStateOf(screenWidth - 32.dp) }

    // 状态变量
    var sourceBitmap by remember { mutableStateOf<Bitmap?>(null) }
    var previewBitmap by remember { mutableStateOf<Bitmap?>(null) }
    // The rect is in Box pixels and stays Rect.Zero until the first layout pass, so fitResult is
    // first computed against a 0x0 target.
    var cropBoxRect by remember { mutableStateOf(Rect.Zero) }
    var imageSize by remember { mutableStateOf(IntSize.Zero) }
    // These hold the decoded bitmap's pixel dimensions once loading succeeds.
    var imageWidth by remember { mutableStateOf(0) }
    var imageHeight by remember { mutableStateOf(0) }
    var containerSize by remember { mutableStateOf(IntSize.Zero) }
    // While this is null the image Canvas draws nothing, even though the bitmap is loaded.
    var fitResult by remember { mutableStateOf<AspectRatioFitResult?>(null) }

    // The tag is shared by local logging and confirmCrop.
    val tag = "ImageCropScreen"

    // 加载原始图片
    LaunchedEffect(imageUri) {
        // A null uri only stops this effect, and the null branch further down pops the screen.
        imageUri ?: return@LaunchedEffect
        // Decoding runs on the IO dispatcher so the main thread is not blocked.
        val bitmap = withContext(Dispatchers.IO) {
            loadSourceBitmap(context, imageUri)
        }
        // The result is assigned even when it is null, and in that case no image is ever drawn.
        sourceBitmap = bitmap
        bitmap?.let {
            imageWidth = it.width
            imageHeight = it.height
            Log.d(tag, "原始图像加载完成: ${it.width}x${it.height}")
        }
    }

    // 计算适配结果
    LaunchedEffect(cropBoxRect, sourceBitmap) {
        // This re-runs whenever the frame rect or the bitmap changes, for example after a ratio
        // switch moves the rect on the next layout.
        sourceBitmap?.let { bitmap ->
            fitResult = ImageUtils.calculateAspectRatioCover(
                bitmap.width.toFloat(),
                bitmap.height.toFloat(),
                cropBoxRect.width,
                cropBoxRect.height
            )
        }
    }

    // 切换比例时动态更新裁剪框
    LaunchedEffect(aspectRatio) {
        // The width is recomputed from the display width here, so the frame always comes back to
        // full width minus the margin.
        cropBoxWidth = screenWidth - 32.dp
        cropBoxHeight = when (aspectRatio) {
            AspectRatio.SQUARE -> cropBoxWidth
            // With a 360dp width the height becomes 480dp, giving a 3:4 width-to-height frame.
            AspectRatio.PORTRAIT -> cropBoxWidth * 4f / 3f
            else -> cropBoxWidth // 默认1:1
        }
        // 重置图片偏移
        scale = 1f
        // Old offsets and zoom would not line up with the resized frame, so all transforms return
        // to identity.
        offsetX = 0f
        offsetY = 0f
        rotation = 0f // 重置旋转角度
    }

    // The effects above are declared before this early return, so they still run for a null uri,
    // and the back-stack pop happens in an effect rather than during composition.
    if (imageUri == null) {
        LaunchedEffect(Unit) {
            navController.popBackStack()
        }
        return
    }

    CommonLayout(modifier = Modifier
        .background(Color.Black)
        .onGloballyPositioned { coordinates ->
            containerSize = coordinates.size
        }) {
        // Converting to pixels here lets the layout callback below use the current frame size
        // after each ratio change.
        val cropBoxWidthPx = with(density) { cropBoxWidth.toPx() }
        val cropBoxHeightPx = with(density) { cropBoxHeight.toPx() }
        // 主裁剪区域，占满整个屏幕
        Box(
            modifier = Modifier
                .fillMaxSize()
                .onGloballyPositioned { coordinates ->
                    imageSize = coordinates.size
                    // 计算裁剪框位置
                    val imgWidth = coordinates.size.width.toFloat()
                    val imgHeight = coordinates.size.height.toFloat()
                    // The frame is centred in the Box: with a 1080x2000 Box and a 990px frame,
                    // left is 45 and top is 505.
                    val left = (imgWidth - cropBoxWidthPx) / 2
                    val top = (imgHeight - cropBoxHeightPx) / 2
                    // Writing the rect triggers the fitResult effect and redraws both canvases.
                    cropBoxRect = Rect(left, top, left + cropBoxWidthPx, top + cropBoxHeightPx)
                },
            contentAlignment = Alignment.TopStart
        ) {
            // 绘制原始图片，添加旋转变换
            Canvas(
                modifier = Modifier
                    .fillMaxSize()
                    .pointerInput(Unit) {
                        // 手势更新缩放、位移、旋转
                        detectTransformGestures { _, pan, zoom, rotationChange ->
                            scale *= zoom
                            // Zoom multiplies rather than adds, so pinches of 1.5 and then 2 leave
                            // scale at 3.
                            offsetX += pan.x
                            offsetY += pan.y
                            rotation += rotationChange
                        }
                    }
            ) {
                // Nothing is drawn until the bitmap has loaded.
                sourceBitmap?.let { bitmap ->
                    val canvasWidth = size.width
                    val canvasHeight = size.height

                    // 获取原生画布并保存当前状态
                    val nativeCanvas = drawContext.canvas.nativeCanvas
                    // Saving here lets restoreToCount undo all four transforms, so they do not
                    // leak into later drawing on this canvas.
                    val saveCount = nativeCanvas.save()

                    // 计算预览区域（裁剪框区域）的显示信息
                    fitResult?.let { result ->
                        // 计算旋转和缩放的中心点（裁剪框中心）
                        val rotationCenterX = cropBoxRect.left + cropBoxRect.width / 2
                        // The frame centre is the pivot, so rotation and zoom happen around the
                        // middle of the crop area.
                        val rotationCenterY = cropBoxRect.top + cropBoxRect.height / 2

                        // 第一步：移动到中心点并应用水平、垂直偏移量
                        nativeCanvas.translate(offsetX + rotationCenterX, offsetY + rotationCenterY)

                        // 第二步：应用旋转（使用当前旋转角度）
                        nativeCanvas.rotate(rotation)

                        // 第三步：应用缩放
                        nativeCanvas.scale(scale, scale)

                        // 第四步：移回原来的位置（中心点）
                        nativeCanvas.translate(-rotationCenterX, -rotationCenterY)

                        // 绘制图像（以画布中心为基准）
                        val drawLeft = (canvasWidth - result.drawWidth) / 2
                        // The image is centred on the canvas, and both canvas and frame are
                        // centred in the same full-size Box, so at identity the image centre sits
                        // on the frame centre.
                        val drawTop = (canvasHeight - result.drawHeight) / 2
                        val drawRight = (canvasWidth + result.drawWidth) / 2
                        val drawBottom = (canvasHeight + result.drawHeight) / 2

                        // A null source rect draws the whole bitmap, scaled into the destination
                        // rectangle.
                        nativeCanvas.drawBitmap(
                            bitmap,
                            null,
                            RectF(drawLeft, drawTop, drawRight, drawBottom),
                            Paint()
                        )
                    }

                    // 恢复画布状态
                    nativeCanvas.restoreToCount(saveCount)
                }
            }

            // 绘制裁剪框和遮罩
            Canvas(modifier = Modifier
                .fillMaxSize()
                .zIndex(5f)) {
                // The frame path is cut out with ClipOp.Difference, so the 50% black fill covers
                // only the area outside the frame.
                val cropBoxPath = Path().apply {
                    addRect(cropBoxRect)
                }
                clipPath(cropBoxPath, clipOp = ClipOp.Difference,
                    block = {
                        drawRect(Color.Black.copy(alpha = 0.5f))
                    })
                // 绘制裁剪框边框
                drawRect(
                    color = Color.White,
                    topLeft = Offset(cropBoxRect.left, cropBoxRect.top),
                    size = Size(cropBoxRect.width, cropBoxRect.height),
                    style = Stroke(width = 2f)
                )
            }
        }
        // 底部控制区域
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .align(Alignment.BottomCenter)
                .zIndex(10f),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // 按钮行
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(16.dp, 16.dp)
                    .padding(bottom = 24.dp),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.Top
            ) {
                // Cancel pops the screen without cropping.
                Icon(
                    painter = painterResource(id = R.drawable.close_svg),
                    contentDescription = stringResource(R.string.cancel),
                    modifier = Modifier
                        .size(28.dp)
                        .noEffectClickable {
                            navController.popBackStack()
                        },
                    tint = Color.White
                )
                // The label comes from the current ratio, and any selection other than "1:1" maps
                // to PORTRAIT.
                AspectRatioToggle(
                    if (aspectRatio == AspectRatio.SQUARE)
                        "1:1"
                    else
                        "3:4", onRatioSelected = {
                    // 比例切换按钮
                    aspectRatio = when (it) {
                        "1:1" -> AspectRatio.SQUARE
                        else -> AspectRatio.PORTRAIT
                    }
                })
                // 确认按钮
                Icon(
                    painter = painterResource(id = R.drawable.correct_svg),
                    contentDescription = stringResource(R.string.confirm),
                    tint = Color.White,
                    modifier = Modifier
                        .size(28.dp)
                        .noEffectClickable {
                            // The transform values and frame rect are read at tap time, in pixels
                            // relative to the Box, and the call runs in the composition scope.
                            scope.launch {
                                confirmCrop(
                                    sourceBitmap,
                                    context,
                                    viewModel,
                                    navController,
                                    tag,
                                    scale,
                                    offsetX,
                                    offsetY,
                                    rotation,
                                    cropBoxRect
                                )
                            }
                        })
            }
        }
    }
}

/**
 * A rounded pill that shows a label, with a highlighted background when selected and dark gray
 * otherwise.
 */
@Composable
private fun AspectRatioOption(label: String, selected: Boolean, onClick: () -> Unit) {
    Box(
        modifier = Modifier
            .clip(RoundedCornerShape(8.dp))
            .noEffectClickable(onClick = onClick)
            .background(
                if (selected) Color(0xFF6B5482)
                else Color.DarkGray
            )
            .padding(horizontal = 24.dp, vertical = 8.dp),
        contentAlignment = Alignment.Center
    ) {
        // The label text is white and uses the app's medium font.
        Text(
            label, color = Color.White,
            fontFamily = sourceHanMedium,
        )
    }
}
