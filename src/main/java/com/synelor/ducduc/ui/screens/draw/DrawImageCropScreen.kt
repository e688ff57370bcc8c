/*
 * Shows a full-screen crop editor for a picked image: the bitmap is loaded off the main thread and
 * drawn through a pan, zoom and rotate transform centred on a fixed crop box, under a dimmed mask
 * that leaves the box clear. Gestures write the scale, offset and rotation state that the image
 * canvas reads when it redraws, and layout writes the crop rectangle that the fit calculation,
 * drag limits and overlay all use. Switching between 1:1 and 3:4 resizes the box and resets every
 * transform. Confirming hands the state holders to CropAndNavigateAction and runs the function it
 * returns, and a null Uri just pops back.
 */
package com.synelor.ducduc.ui.screens.draw

import android.graphics.Bitmap
import android.graphics.Paint
import android.net.Uri
import android.util.Log
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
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
import androidx.compose.ui.graphics.ClipOp
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.TransformOrigin
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.drawscope.clipPath
import androidx.compose.ui.graphics.nativeCanvas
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
import com.synelor.ducduc.ui.LocalNavigationBarHeight
import com.synelor.ducduc.ui.SharedViewModel
import com.synelor.ducduc.ui.components.atoms.AspectRatioToggle
import com.synelor.ducduc.ui.components.board.detectTransformGesturesPro
import com.synelor.ducduc.ui.fonts.sourceHanMedium
import com.synelor.ducduc.ui.screens.profile.edit.AspectRatio
import com.synelor.ducduc.utils.AspectRatioFitResult
import com.synelor.ducduc.utils.ImageUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Log tag used for the bitmap load message below.
 */
private const val tag = "ImageCropScreen"

/**
 * Crop editor entry point; the imageUri null check comes after the three LaunchedEffect calls, so
 * those effects are still declared on the pass that triggers popBackStack.
 */
@Composable
fun DrawImageCropScreen(
    navController: NavController,
    imageUri: Uri?,
    spacing: Dp = 0.dp,
    model: SharedViewModel = hiltViewModel()
) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    val density = LocalDensity.current

    // 图片编辑状态
    val scaleState = remember { mutableStateOf(1f) }
    // Each transform is kept both as a MutableState, passed whole to CropAndNavigateAction so it
    // can read the values current at click time, and as a delegated var for use inside this
    // composable.
    var scale by scaleState
    val offsetXState = remember { mutableStateOf(0f) }
    var offsetX by offsetXState
    val offsetYState = remember { mutableStateOf(0f) }
    var offsetY by offsetYState
    val rotationState = remember { mutableStateOf(0f) }
    var rotation by rotationState

    // displayMetrics gives pixels, so it is converted to dp to size the crop box; for example, a
    // 360dp-wide screen gives a 328dp box.
    val screenWidthDp = with(density) { context.resources.displayMetrics.widthPixels.toDp() }
    // 裁剪框初始宽度，两侧各留16dp边距
    val cropBoxWidthDp = screenWidthDp - 32.dp

    // 裁剪框状态
    var cropBoxWidth by remember { mutableStateOf(cropBoxWidthDp) }  // 可调整宽度
    // Starts equal to the width, which matches the SQUARE default; the aspect-ratio effect below
    // sets both values again on first composition.
    var cropBoxHeight by remember { mutableStateOf(cropBoxWidthDp) } // 可调整高度
    val aspectRatioState = remember { mutableStateOf(AspectRatio.SQUARE) }
    var aspectRatio by aspectRatioState

    // bitmap 相关状态
    val bitmapState = remember { mutableStateOf<Bitmap?>(null) }
    var bitmap by bitmapState
    var croppedBitmap by remember { mutableStateOf<Bitmap?>(null) }
    // Crop box in pixels, relative to the inner Box; it stays Rect.Zero until the first
    // positioning callback fills it.
    val cropBoxRectState = remember { mutableStateOf(Rect.Zero) }
    var cropBoxRect by cropBoxRectState

    // 添加新的状态变量来存储拟合结果
    var fitResult by remember { mutableStateOf<AspectRatioFitResult?>(null) }
    /** 图片实际宽高 */
    var imgWidth by remember { mutableStateOf(0) }
    /** 图片实际宽高 */
    var imgHeight by remember { mutableStateOf(0) }
    /** 内部 box 尺寸 */
    var boxSize by remember { mutableStateOf(IntSize.Zero) }
    /** 外部 box 尺寸 */
    var containerSize by remember { mutableStateOf(IntSize.Zero) }


    // 加载图片
    LaunchedEffect(imageUri) {
        // The null case is left to the early return further down, which leaves the screen.
        if (imageUri != null) {
            // 使用协程在后台线程加载图片
            bitmap = withContext(Dispatchers.IO) {
                // If loading yields null, bitmap stays null, imgWidth and imgHeight keep 0, and
                // nothing is drawn.
                loadCropBitmap(context, imageUri)
            }

            // 加载完成后更新宽高
            bitmap?.let { loadedBitmap ->
                imgWidth = loadedBitmap.width
                imgHeight = loadedBitmap.height

                Log.d(
                    tag,
                    "原始图像加载完成: ${loadedBitmap.width}x${loadedBitmap.height}"
                )
            }
        }
    }

    // 裁剪框或图片改变时重新计算 fitResult
    LaunchedEffect(cropBoxRect, bitmap) {
        // On the first run cropBoxRect may still be Rect.Zero, so the fit is computed again once
        // layout sets the real rectangle.
        if (bitmap != null) {

            // Only drawWidth and drawHeight of the result are used here, to size the drawn bitmap
            // and to limit dragging.
            fitResult = ImageUtils.calculateAspectRatioCover(
                imageWidth = bitmap!!.width.toFloat(),
                imageHeight = bitmap!!.height.toFloat(),
                canvasWidth = cropBoxRect.width,
                canvasHeight = cropBoxRect.height
            )
        }
    }

    // 裁剪框比例切换时重置参数
    LaunchedEffect(aspectRatio) {
        // Also runs on first composition, so the box always starts at screen width minus 32dp.
        cropBoxWidth = cropBoxWidthDp
        cropBoxHeight = when (aspectRatio) {
            AspectRatio.SQUARE -> cropBoxWidth
            // For example, a 328dp width gives a portrait height of about 437.3dp; any other ratio
            // falls back to square.
            AspectRatio.PORTRAIT -> cropBoxWidth * 4 / 3
            else -> cropBoxWidth
        }
        // Resetting the transforms keeps the previous pan and zoom from carrying over to the new
        // box shape.
        scale = 1f
        offsetX = 0f
        offsetY = 0f
        rotation = 0f
    }

    // Runs after the effects are declared; the return skips all UI, and LaunchedEffect(Unit) makes
    // the pop happen once, not on every recomposition.
    if (imageUri == null) {
        LaunchedEffect(Unit) {
            navController.popBackStack()
        }
        return
    }

    // containerSize covers the whole screen minus the navigation bar padding, because the padding
    // is applied before onGloballyPositioned.
    Box(modifier = Modifier
        .fillMaxSize()
        .background(Color.Black)
        .padding(bottom = LocalNavigationBarHeight.current)
        .onGloballyPositioned { coordinates ->
            containerSize = coordinates.size
        }
    ) {

        // offsetPx holds the crop box width in pixels, and cropHeightPx its height, both taken
        // from the Dp state of the current composition.
        val offsetPx = with(density) { cropBoxWidth.toPx() }
        val cropHeightPx = with(density) { cropBoxHeight.toPx() }
        Box(modifier = Modifier
            .fillMaxSize()
            .onGloballyPositioned { layoutCoordinates ->
                val containerWidth = layoutCoordinates.size.width
                val containerHeight = layoutCoordinates.size.height
                boxSize = layoutCoordinates.size
                // Centres the box in the inner Box; for example, 1080x2000 px with a 1000x1000 box
                // gives left 40, top 500, so the rect is (40, 500, 1040, 1500).
                val left = (containerWidth - offsetPx) / 2
                val top = (containerHeight - cropHeightPx) / 2
                cropBoxRect = Rect(left, top, left + offsetPx, top + cropHeightPx)
            }
        ) {
            // pointerInput is keyed on Unit, so the handler is never restarted; it still sees
            // current values because every delegated var is read from its State at call time.
            Canvas(modifier = Modifier
                .fillMaxSize()
                .pointerInput(Unit){
                    // Scale is clamped to 0.25–5 before the drag check, so a one-finger drag at
                    // scale 1 is still treated as unzoomed.
                    detectTransformGesturesPro(
                        onGesture = { centroid, pan, zoom, rotate, _, _ ->
                            // 基础缩放计算
                            scale = (scale * zoom).coerceIn(0.25f, 5f)

                            // 仅在未缩放且未旋转时限制拖动范围
                            if (scale == 1f && rotation == 0f){
                                // A local copy is needed because a delegated property cannot be
                                // smart-cast after the null check.
                                val imageScale = fitResult
                                if (imageScale != null) {
                                    // 使用当前缩放比例计算实际显示尺寸
                                    val actualWidth = imageScale.drawWidth * scale
                                    val actualHeight = imageScale.drawHeight * scale

                                    // 计算最大可移动范围
                                    val maxOffsetX =
                                        ((actualWidth - (cropBoxRect.right - cropBoxRect.left)) / 2).coerceAtLeast(0f)
                                    // Lets the image slide only until its edge meets the crop
                                    // edge; for example, a 1500x1000 draw size in a 1000x1000 box
                                    // allows ±250px horizontally and 0 vertically, and a smaller
                                    // image gets 0.
                                    val maxOffsetY =
                                        ((actualHeight - (cropBoxRect.bottom - cropBoxRect.top)) / 2).coerceAtLeast(0f)

                                    // 应用限制
                                    offsetX = (offsetX + pan.x).coerceIn(-maxOffsetX, maxOffsetX)
                                    offsetY = (offsetY + pan.y).coerceIn(-maxOffsetY, maxOffsetY)
                                } else {
                                    // Without a fit result there is nothing to clamp against, so
                                    // the pan is applied as is.
                                    offsetX = offsetX + pan.x
                                    offsetY = offsetY + pan.y
                                }
                            }else{
                                // Once zoomed or rotated, dragging has no bound; the check needs
                                // scale to be exactly 1f, so any pinch that moves it off 1 turns
                                // clamping off.
                                offsetX = offsetX + pan.x
                                offsetY = offsetY + pan.y
                            }
                            rotation = (rotation + rotate) % 360
                        }
                    )
                }
            ) {
                // The bitmap is centred on the whole canvas; because the crop box is centred in
                // the same Box, that point is also the crop centre that the transforms pivot on.
                bitmap?.let { img ->
                    // 绘制到实际Canvas（旋转和缩放）
                    val canvasWidth = size.width
                    val canvasHeight = size.height

                    // 使用Android原生Canvas进行精确控制
                    val nativeCanvas = drawContext.canvas.nativeCanvas
                    // The save count is restored after drawing so that the translate, rotate and
                    // scale calls do not leak into later drawing on the same canvas.
                    val saveCount = nativeCanvas.save()
                    // Shadows the delegated state with a local value so that it can be smart-cast
                    // inside the if.
                    val fitResult = fitResult
                    if (fitResult != null) {

                        // 以裁剪框中心为原点进行平移、旋转和缩放
                        nativeCanvas.translate(
                            offsetX + cropBoxRect.left + (cropBoxRect.right - cropBoxRect.left) / 2,
                            offsetY + cropBoxRect.top + (cropBoxRect.bottom - cropBoxRect.top) / 2
                        )
                        // Rotation comes before scale, both about the crop centre, with offsetX
                        // and offsetY applied as a plain screen-space shift on top; changing this
                        // order changes where the image ends up.
                        nativeCanvas.rotate(rotation)
                        nativeCanvas.scale(scale, scale)
                        // Moves the origin back so that the bitmap rectangle below can be given in
                        // ordinary canvas coordinates.
                        nativeCanvas.translate(
                            -(cropBoxRect.left + (cropBoxRect.right - cropBoxRect.left) / 2),
                            -(cropBoxRect.top + (cropBoxRect.bottom - cropBoxRect.top) / 2)
                        )

                        // 按 center_crop 方式绘制
                        nativeCanvas.drawBitmap(
                            img,
                            null,
                            android.graphics.RectF(
                                (canvasWidth - fitResult.drawWidth) / 2,
                                (canvasHeight - fitResult.drawHeight) / 2,
                                (canvasWidth + fitResult.drawWidth) / 2,
                                (canvasHeight + fitResult.drawHeight) / 2
                            ),
                            Paint()
                        )
                    }
                    // Runs even when fitResult is null, which balances the save above.
                    nativeCanvas.restoreToCount(saveCount)
                }

            }

            // 裁剪框覆盖
            Canvas(modifier = Modifier
                .fillMaxSize()
                .zIndex(5f)
            ) {
                // 绘制半透明黑色背景，中间挖空
                val path = androidx.compose.ui.graphics.Path().apply {
                    // The path is just the crop rectangle; it is used with ClipOp.Difference so
                    // that only the area outside it is painted.
                    addRect(cropBoxRect)
                }
                
                // 绘制背景
                clipPath(path, clipOp = ClipOp.Difference) {
                    // The dim layer covers the whole canvas outside the box, at half opacity.
                    drawRect(color = Color.Black.copy(alpha = 0.5f))
                }
                
                // 绘制裁剪框边框
                drawRect(
                    color = Color.White,
                    topLeft = Offset(cropBoxRect.left, cropBoxRect.top),
                    size = androidx.compose.ui.geometry.Size(
                        cropBoxRect.right - cropBoxRect.left,
                        cropBoxRect.bottom - cropBoxRect.top
                    ),
                    style = Stroke(width = 2f)
                )
            }
        }

        // 底部操作栏
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .align(Alignment.BottomCenter)
                .zIndex(10f)
        ) {
            // Cancel, the ratio toggle and confirm are spread to the two edges and the centre.
            Row(
                Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 16.dp, vertical = 16.dp)
                    .padding(bottom = 16.dp),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.Top
            ) {
                // 名称均取自 strings.xml
                val cancelName = stringResource(R.string.cancel)
                // Cancel only pops the back stack; no state is saved.
                Icon(
                    painter = painterResource(R.drawable.close_svg),
                    contentDescription = cancelName,
                    modifier = Modifier
                        .size(28.dp)
                        .clickable(remember { MutableInteractionSource() }, null) { navController.popBackStack() },
                    tint = Color.White
                )

                // The toggle works in label strings; any label other than "1:1" is mapped to
                // PORTRAIT, and the change triggers the reset effect above.
                AspectRatioToggle(if (aspectRatio == AspectRatio.SQUARE) "1:1" else "3:4", onRatioSelected = {
                    aspectRatio = if (it == "1:1") {
                        AspectRatio.SQUARE
                    } else {
                        AspectRatio.PORTRAIT
                    }
                })

                // 名称均取自 strings.xml
                val confirmName = stringResource(R.string.confirm)
                Icon(
                    painter = painterResource(R.drawable.correct_svg),
                    contentDescription = confirmName,
                    modifier = Modifier
                        .size(28.dp)
                        .clickable(remember { MutableInteractionSource() }, null) {
                            // Builds the action from the state holders themselves, not their
                            // values, and invokes the returned function right away.
                            CropAndNavigateAction(
                                    scope = scope,
                                    sourceBitmap = bitmapState,
                                    context = context,
                                    viewModel = model,
                                    navController = navController,
                                    scale = scaleState,
                                    offsetX = offsetXState,
                                    offsetY = offsetYState,
                                    rotation = rotationState,
                                    cropBoxRect = cropBoxRectState,  // 使用实际的裁剪框矩形
                                    aspectRatio = aspectRatioState
                                )()
                        },
                    tint = Color.White
                )


            }
        }
    }
}

/**
 * Pill-shaped choice button whose purple background marks the selected option.
 */
@Composable
private fun AspectRatioOption(
    label: String,
    selected: Boolean,
    onClick: () -> Unit
) {
    // The clip comes before clickable and background, so the ripple and fill both follow the
    // rounded corners.
    Box(
        modifier = Modifier
            .clip(RoundedCornerShape(8.dp))
            .clickable(onClick = onClick)
            .background(if (selected) Color(0xFF6B5482) else Color.DarkGray)
            .padding(horizontal = 24.dp, vertical = 8.dp),
        contentAlignment = Alignment.Center
    ) {
        Text(label, color = Color.White, fontFamily = sourceHanMedium)
    }
}
