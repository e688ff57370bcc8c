/*
 * Shows a picked image under a circular crop mask and lets the user pinch-zoom and pan it before
 * confirming. The bitmap is decoded off the main thread from the uri, and the crop square is
 * centred in the container once layout measures it. ImageUtils.calculateAspectRatioCover turns the
 * bitmap and crop sizes into fitResult, which both the gesture handler (to clamp panning) and the
 * image canvas (to size the drawn bitmap) read. On confirm, scale, offsets, rotation and
 * cropBoxRect go to confirmCrop together with a callback that sets isUploading, which shows a
 * touch-blocking overlay. A null uri pops the back stack instead of showing the screen.
 */
package com.synelor.ducduc.ui.screens.profile.edit

import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.graphics.Paint
import android.graphics.RectF
import android.net.Uri
import android.util.Log
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.graphics.ClipOp
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.drawscope.clipPath
import androidx.compose.ui.graphics.drawscope.drawIntoCanvas
import androidx.compose.ui.graphics.nativeCanvas
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.Density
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
import com.synelor.ducduc.utils.AspectRatioFitResult
import com.synelor.ducduc.utils.ImageUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Log tag for the bitmap-load message below.
 */
private const val tag = "ImageCropScreen"

val handleHeight = 10f
val handleWidth = 40f

@SuppressLint("ConfigurationScreenWidthHeight")
@Composable
fun ImageCropScreen(
    navController: NavController,
    uri: Uri?,
    topPadding: Dp = 0.dp,
    model: SharedViewModel = hiltViewModel()
) {
    // context is used for decoding and by confirmCrop, scope launches confirmCrop from the click
    // handler, and density converts the dp crop size to pixels.
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    val density = LocalDensity.current

    // 图像变换状态
    var scale by remember { mutableFloatStateOf(1f) }
    // Pixel translations of the image relative to the crop centre; the gesture handler clamps them
    // once fitResult exists.
    var offsetX by remember { mutableFloatStateOf(0f) }
    var offsetY by remember { mutableFloatStateOf(0f) }
    // Nothing in this function changes rotation, because the gesture callback ignores its rotation
    // argument, so it stays 0 while still being applied when drawing and passed to confirmCrop.
    var rotation by remember { mutableFloatStateOf(0f) } // 预留旋转功能

    // 屏幕尺寸
    val screenWidth = with(LocalDensity.current) { LocalContext.current.resources.displayMetrics.widthPixels.toDp() }

    // 裁剪框尺寸
    val cropBoxSize = screenWidth - 32.dp
    // The crop box is a square of screen width minus 16dp per side; remember keeps the first
    // composition's value even if screenWidth later changes.
    var cropBoxWidth by remember { mutableStateOf(cropBoxSize) }
    var cropBoxHeight by remember { mutableStateOf(cropBoxSize) }

    // Stays null until the LaunchedEffect finishes decoding; the image canvas draws nothing until
    // then.
    var sourceBitmap by remember { mutableStateOf<Bitmap?>(null) }

    // Container pixel coordinates of the crop square; it is Rect.Zero until the first layout pass
    // runs.
    var cropBoxRect by remember { mutableStateOf(Rect.Zero) }
    // 容器尺寸
    var containerSize by remember { mutableStateOf(IntSize(0, 0)) }

    // Pixel size of the decoded bitmap, filled in after loading.
    var imageWidth by remember { mutableIntStateOf(0) }
    var imageHeight by remember { mutableIntStateOf(0) }
    var canvasSize by remember { mutableStateOf(IntSize(0, 0)) }

    // 上传状态
    var isUploading by remember { mutableStateOf(false) }

    // Null until a bitmap is loaded; its drawWidth and drawHeight give the unscaled on-screen size
    // of the image.
    var fitResult by remember { mutableStateOf<AspectRatioFitResult?>(null) }

    // Keyed on uri, so a new uri reloads the image; decoding runs on Dispatchers.IO and the state
    // writes happen back on the effect's own dispatcher. If loadBitmap yields null, sourceBitmap
    // stays null and no image is drawn.
    LaunchedEffect(uri) {
        // Navigation for the null case is handled by the branch below, so the effect only needs to
        // bail out.
        if (uri == null) return@LaunchedEffect
        val bitmap = withContext(Dispatchers.IO) {
            loadBitmap(context, uri)
        }
        sourceBitmap = bitmap
        bitmap?.let { bmp ->
            imageWidth = bmp.width
            imageHeight = bmp.height
            Log.d(tag, "原始图像加载完成: ${bmp.width}x${bmp.height}")
        }
    }

    // Wrapping popBackStack in LaunchedEffect(Unit) runs it once as a side effect rather than on
    // every recomposition; the return skips building the rest of the UI.
    if(uri == null) {
        LaunchedEffect(Unit) {
            navController.popBackStack()
        }
        return
    }

    // Reads the current bitmap and cropBoxRect when called and does nothing while the bitmap is
    // null.
    fun updateFitResult() {
        sourceBitmap?.let { bmp ->
            fitResult = ImageUtils.calculateAspectRatioCover(
                bmp.width.toFloat(),
                bmp.height.toFloat(),
                cropBoxRect.width,
                cropBoxRect.height
            )
        }
    }

    // 当裁剪框或图像变化时，重新计算 fitResult
    LaunchedEffect(cropBoxRect, sourceBitmap) {
        // Re-runs whenever the crop rect or bitmap changes; the first run can see a zero-sized
        // crop box before layout, and its result is replaced once onGloballyPositioned sets the
        // real rect.
        updateFitResult()
    }

    // canvasSize records the full root size in pixels.
    Box(
        Modifier
            .fillMaxSize()
            .background(Color.Black)
            .onGloballyPositioned { coords ->
                canvasSize = coords.size
            },
        contentAlignment = Alignment.TopStart
    ) {
        // Converted on each composition so the layout callback below works in the same pixel units
        // as the container size.
        val widthPx = with(density) { cropBoxWidth.toPx() }
        val heightPx = with(density) { cropBoxHeight.toPx() }

        // 容器，用于计算裁剪框位置
        Box(
            modifier = Modifier
                .fillMaxSize()
                .onGloballyPositioned { coordinates ->
                    containerSize = coordinates.size
                    // Centres the crop square: a 1080x2200 px container with a 1000 px box gives
                    // left 40, top 600, right 1040, bottom 1600.
                    val containerWidth = coordinates.size.width
                    val containerHeight = coordinates.size.height

                    val left = (containerWidth - widthPx) / 2
                    val top = (containerHeight - heightPx) / 2
                    val right = widthPx + left
                    val bottom = heightPx + top

                    // Rect is a data class and the state uses structural equality, so re-laying
                    // out to the same position does not retrigger the fitResult effect.
                    cropBoxRect = Rect(left, top, right, bottom)
                }
        ) {
            // 图像 Canvas
            Canvas(
                Modifier
                    .fillMaxSize()
                    .pointerInput(Unit) {
                        // Only pan and zoom are used; zoom multiplies into scale, which is held
                        // between 1 and 5.
                        detectTransformGesturesPro(onGesture = { _, pan, zoom, _, _, _ ->
                            // 更新缩放
                            scale = (scale * zoom).coerceIn(1f, 5f)

                            // 限制拖动范围
                            fitResult?.let { fit ->
                                val scaledWidth = fit.drawWidth * scale
                                // Scale is updated before the limits are computed, so zooming out
                                // in the same event immediately tightens the allowed offsets.
                                val scaledHeight = fit.drawHeight * scale

                                val cropWidth = cropBoxRect.right - cropBoxRect.left
                                val cropHeight = cropBoxRect.bottom - cropBoxRect.top

                                // Half the overflow of the scaled image past the crop box on each
                                // axis, e.g. drawWidth 1000, scale 2 and crop width 1000 give
                                // maxOffsetX 500, so the image edge can reach but not pass the
                                // crop edge. An image no larger than the box gets 0 and stays
                                // centred.
                                val maxOffsetX = ((scaledWidth - cropWidth) / 2).coerceAtLeast(0f)
                                val maxOffsetY = ((scaledHeight - cropHeight) / 2).coerceAtLeast(0f)

                                // 应用拖动并限制范围
                                offsetX = (offsetX + pan.x).coerceIn(-maxOffsetX, maxOffsetX)
                                offsetY = (offsetY + pan.y).coerceIn(-maxOffsetY, maxOffsetY)
                            } ?: run {
                                // Before fitResult exists, panning is unbounded.
                                offsetX += pan.x
                                offsetY += pan.y
                            }
                        })
                    }
            ) {
                // Drawing needs both the bitmap and fitResult, so the image first appears only
                // after the crop box is laid out.
                sourceBitmap?.let { bmp ->
                    val viewW = size.width
                    val viewH = size.height

                    // The native Android canvas is used so drawBitmap can take an android RectF
                    // destination.
                    drawIntoCanvas { canvas ->
                        val paint = Paint()

                        canvas.nativeCanvas.let{
                            // save and restoreToCount keep the transforms below from leaking into
                            // later drawing on this canvas.
                            val count = it.save()

                            fitResult?.let { fit ->
                                // 计算裁剪框中心（绝对坐标）
                                val cropCenterX = cropBoxRect.left + (cropBoxRect.right - cropBoxRect.left) / 2
                                val cropCenterY = cropBoxRect.top + (cropBoxRect.bottom - cropBoxRect.top) / 2

                                // 应用变换（平移、旋转、缩放）
                                it.translate(offsetX + cropCenterX, offsetY + cropCenterY)
                                it.rotate(rotation)
                                it.scale(scale, scale)
                                it.translate(-cropCenterX, -cropCenterY)

                                // 绘制图片（居中显示）
                                val left = (viewW - fit.drawWidth) / 2
                                // The image is centred in the canvas rather than in cropBoxRect;
                                // the two centres coincide because the canvas and the container
                                // both fill the same Box.
                                val top = (viewH - fit.drawHeight) / 2
                                val right = (viewW + fit.drawWidth) / 2
                                val bottom = (viewH + fit.drawHeight) / 2

                                val dst = RectF(left, top, right, bottom)
                                // A null source rectangle draws the whole bitmap, scaled into dst.
                                it.drawBitmap(bmp, null, dst, paint)
                            }

                            // 恢复画布状态
                            it.restoreToCount(count)
                        }
                    }
                }
            }
            // 蒙版层（覆盖在图像上方）
            Canvas(
                modifier = Modifier
                    .fillMaxSize()
                    .zIndex(5f)
            ) {
                // The circle's diameter is the smaller side of cropBoxRect; the box is square, so
                // this equals its width.
                cropBoxRect.let { rect ->
                    val centerX = rect.left + (rect.right - rect.left) / 2
                    val centerY = rect.top + (rect.bottom - rect.top) / 2
                    // 取宽高中较小的值作为正圆半径
                    val size = minOf(rect.right - rect.left, rect.bottom - rect.top)
                    val radius = size / 2

                    // 创建圆形路径
                    val circlePath = Path().apply {
                        addOval(Rect(
                            centerX - radius,
                            centerY - radius,
                            centerX + radius,
                            centerY + radius
                        ))
                    }

                    // 绘制半透明遮罩，只绘制圆形区域之外的部分
                    clipPath(circlePath, clipOp = ClipOp.Difference) {
                        drawRect(
                            color = Color.Black.copy(alpha = 0.5f) // 半透明遮罩
                        )
                    }

                    // 绘制圆形边框
                    drawCircle(
                        color = Color.White,
                        radius = radius,
                        center = Offset(centerX, centerY),
                        style = Stroke(width = 2f)
                    )
                }
            }
        }

        // 顶部栏：返回按钮与居中标题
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
            Image(
                painter = painterResource(R.drawable.back_icon_light),
                contentDescription = stringResource(R.string.go_back),
                modifier = Modifier
                    .size(24.dp)
                    .clickable {
                        navController.popBackStack()
                    }
            )
            Text(stringResource(R.string.modified_avatar), color = Color.White, fontSize = 16.sp, fontFamily = sourceHanMedium)
            // An empty box the same size as the back icon balances SpaceBetween so the title stays
            // centred.
            Box(modifier = Modifier.size(24.dp))
        }


        // 上传时的遮罩层
        if (isUploading) {
            // zIndex 100 places the overlay above the top bar and buttons. The clickable modifier
            // and the consuming pointer loop swallow all taps until isUploading turns false and
            // the overlay leaves composition.
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .background(Color.Black.copy(alpha = 0.5f))
                    .zIndex(100f)
                    .clickable(enabled = true) { /* 禁止点击其他元素 */ }
                    .pointerInput(Unit) {
                        // 拦截所有触摸事件
                        awaitPointerEventScope {
                            // The loop ends only when the pointerInput coroutine is cancelled,
                            // which happens when the overlay is removed.
                            while (true) {
                                awaitPointerEvent().changes.forEach { it.consume() }
                            }
                        }
                    },
                contentAlignment = Alignment.Center
            ) {
                // 显示加载动画
                Column(
                    horizontalAlignment = Alignment.CenterHorizontally,
                    verticalArrangement = Arrangement.Center
                ) {
                    CircularProgressIndicator(
                        color = Color.White
                    )
                    Spacer(modifier = Modifier.height(16.dp))
                    Text(stringResource(R.string.uploading), color = Color.White, fontFamily = sourceHanMedium)
                }
            }
        }


        // 按钮：取消在左，确定在右（底部）
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .align(Alignment.BottomCenter)
                .zIndex(10f),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // 按钮行：取消在左侧，确定在右侧
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 16.dp, vertical = 16.dp)
                    .padding(bottom = 24.dp),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.Top
            ) {
                //取消
                Icon(
                    contentDescription = stringResource(R.string.cancel),
                    painter = painterResource(id = R.drawable.close_svg),
                    tint = Color.White,
                    modifier = Modifier
                        .size(28.dp)
                        .clickable {
                            // Cancel leaves without cropping or uploading.
                            navController.popBackStack()
                        }
                )

                //确认
                Icon(
                    contentDescription = stringResource(R.string.confirm),
                    tint = Color.White,
                    painter = painterResource(id = R.drawable.correct_svg),
                    modifier = Modifier
                        .size(28.dp)
                        .clickable {
                            scope.launch {
                                // Passes the state values as they are at click time; the callback
                                // lets confirmCrop show and hide the upload overlay.
                                confirmCrop(sourceBitmap, context, model, scale, offsetX, offsetY, rotation, cropBoxRect, { uploading -> isUploading = uploading }, scope, navController)
                            }
                        }
                )
            }
        }
    }
}

/**
 * Converts a pixel Float to Dp with an explicit density; inside with(density) the inner call
 * resolves to Density's own Float.toDp, not to this one-argument extension, so it does not
 * recurse.
 */
fun Float.toDp(density: Density): Dp = with(density) { this@toDp.toDp() }
