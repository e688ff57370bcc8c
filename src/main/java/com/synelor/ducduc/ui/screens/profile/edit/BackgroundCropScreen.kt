/*
 * Shows a full-screen editor where the user pans and zooms a picked image under a centered crop
 * frame, then crops, saves and uploads the result as a background image. The image is decoded off
 * the main thread into bitmap. The frame size follows aspectRatio, and its pixel rectangle
 * cropBoxRect is measured on layout. cropBoxRect in turn drives fitResult, the image size used
 * both to draw and to bound panning. The gesture values scale, offsetX, offsetY and rotation are
 * applied on a native canvas around the frame center, and the same values go to
 * captureCroppedImageCover on confirm, while a dim layer blocks input during upload.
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
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.CircularProgressIndicator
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
import androidx.compose.ui.unit.sp
import androidx.compose.ui.zIndex
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavController
import com.synelor.ducduc.R
import com.synelor.ducduc.ui.SharedViewModel
import com.synelor.ducduc.ui.components.atoms.AspectRatioToggle
import com.synelor.ducduc.ui.components.board.detectTransformGesturesPro
import com.synelor.ducduc.ui.fonts.SourceHanMedium
import com.synelor.ducduc.utils.AspectRatioFitResult
import com.synelor.ducduc.utils.ImageUtils
import com.synelor.ducduc.utils.captureCroppedImageCover
import com.synelor.ducduc.utils.saveBitmapToTempFile
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * With a null imageUri this composes nothing but a pop of the back stack; vm supplies the
 * imageUploader used on confirm, and topPadding only shifts the top bar.
 */
@Composable
fun BackgroundCropScreen(
    navController: NavController,
    imageUri: Uri?,
    topPadding: Dp = 0.dp,
    vm: SharedViewModel = hiltViewModel()
) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    val density = LocalDensity.current
    // ---- Gesture State ----
    var scale by remember { mutableStateOf(1f) }
    // offsetX and offsetY are screen pixels applied after scaling, so they are not multiplied by
    // scale; scale itself is kept within 1 to 5 by the gesture handler.
    var offsetX by remember { mutableStateOf(0f) }
    var offsetY by remember { mutableStateOf(0f) }
    var rotation by remember { mutableStateOf(0f) }
    var aspectRatio by remember { mutableStateOf(AspectRatio.SQUARE) }
    // Screen width in dp from the display metrics; for example 1080 px at density 3 gives 360 dp,
    // so the base frame width below is 328 dp.
    val screenWidth = with(LocalDensity.current) {
        LocalContext.current.resources.displayMetrics.widthPixels.toDp()
    }
    val cropBoxBaseWidth = screenWidth - 32.dp
    // ---- Crop Frame ----
    var cropBoxWidth by remember { mutableStateOf(cropBoxBaseWidth) }
    // Both start at the base width, which matches the initial SQUARE ratio.
    var cropBoxHeight by remember { mutableStateOf(cropBoxBaseWidth) }

    // ---- Image State ----
    var bitmap by remember { mutableStateOf<Bitmap?>(null) }
    var croppedBitmap by remember { mutableStateOf<Bitmap?>(null) }
    var cropBoxRect by remember { mutableStateOf(Rect.Zero) }
    var containerSize by remember { mutableStateOf(IntSize.Zero) }
    var imgW by remember { mutableStateOf(0) }
    var imgH by remember { mutableStateOf(0) }
    var rootSize by remember { mutableStateOf(IntSize.Zero) }
    // The raw MutableState is kept so it can be handed to CropUploadCallback, while isUploading
    // reads and writes the same value here.
    val uploadingState = remember { mutableStateOf(false) }
    var isUploading by uploadingState
    var fitResult by remember { mutableStateOf<AspectRatioFitResult?>(null) }
    // ---- Load Bitmap ----
    LaunchedEffect(imageUri) {
        // A null uri has nothing to load; the check after these effects pops the screen.
        if (imageUri == null) return@LaunchedEffect
        // Decoding runs on the IO dispatcher; if loadBitmap yields null, bitmap stays null and
        // imgW and imgH keep their old values, so the image canvas draws nothing.
        val bmp = withContext(Dispatchers.IO) { loadBitmap(context, imageUri) }
        bitmap = bmp
        bmp?.let {
            imgW = it.width
            imgH = it.height
            Log.d("ImageCropScreen", "原始图像加载完成: ${it.width}x${it.height}")
        }
    }

    // Runs on first composition and on each ratio change. Width always returns to the base and
    // height is derived from it: a 328 dp base gives 328 dp for SQUARE, 246 dp for LANDSCAPE and
    // about 437.3 dp for PORTRAIT, while FREE keeps the current height.
    LaunchedEffect(aspectRatio) {
        cropBoxWidth = cropBoxBaseWidth

        cropBoxHeight = when (aspectRatio) {
            AspectRatio.FREE -> cropBoxHeight // 自由比例不动
            AspectRatio.SQUARE -> cropBoxWidth // 1:1
            AspectRatio.LANDSCAPE -> cropBoxWidth * 3f / 4f // 4:3
            AspectRatio.PORTRAIT -> cropBoxWidth * 4f / 3f // 3:4
        }

        // 每次切换比例，重置变换
        scale = 1f
        // Offsets are clamped only inside the gesture handler, so without this reset, values
        // fitted to the old frame would stay until the next touch.
        offsetX = 0f
        offsetY = 0f
        rotation = 0f
    }

    // Recomputes the draw size whenever the frame rectangle or the bitmap changes; until both are
    // known, fitResult stays null.
    LaunchedEffect(cropBoxRect, bitmap) {
        bitmap?.let {
            fitResult = ImageUtils.calculateAspectRatioCover(
                it.width.toFloat(),
                it.height.toFloat(),
                cropBoxRect.width,
                cropBoxRect.height
            )
        }
    }

    if (imageUri == null) {
        // Navigation runs as an effect rather than during composition; the return keeps the rest
        // of the screen from being built.
        LaunchedEffect(Unit) { navController.popBackStack() }
        return
    }

    Box(
        Modifier
            .fillMaxSize()
            .background(Color.Black)
            .onGloballyPositioned { rootSize = it.size }
    ) {

        /* ===============================
           1️⃣ Gesture + Definition Area
        =============================== */
        val cropBoxWidthPx = with(density) { cropBoxWidth.toPx() }
        // Pixel sizes are taken at composition, so the layout callback below uses the frame size
        // from the latest composition.
        val cropBoxHeightPx = with(density) { cropBoxHeight.toPx() }
        Box(
            Modifier
                .fillMaxSize()
                .onGloballyPositioned { layout ->
                    containerSize = layout.size

                    // The frame is centered in the container: a 1080 x 2000 px container and a 984
                    // x 984 px frame give left 48, top 508, right 1032 and bottom 1492.
                    val w = cropBoxWidthPx
                    val h = cropBoxHeightPx

                    val cw = layout.size.width.toFloat()
                    val ch = layout.size.height.toFloat()

                    val left = (cw - w) / 2f
                    val top = (ch - h) / 2f

                    cropBoxRect = Rect(
                        left = left,
                        top = top,
                        right = left + w,
                        bottom = top + h
                    )
                }
        )
        {

            // The image layer fills the same container as the frame, so the canvas center and the
            // center of cropBoxRect coincide.
            Canvas(
                Modifier
                    .fillMaxSize()
                    .pointerInput(Unit) {
                        // Only pan and zoom from detectTransformGesturesPro are used; zoom is
                        // applied before the pan is clamped, so the bounds reflect the new scale.
                        detectTransformGesturesPro(onGesture = { _, pan, zoom, _, _, _ ->

                            scale = (scale * zoom).coerceIn(1f, 5f)

                            fitResult?.let { fit ->

                                val displayW = fit.drawWidth * scale
                                // With drawWidth 984 px, scale 1.5 and a 984 px frame, displayW is
                                // 1476 and maxX is 246, so offsetX stays between -246 and 246 and
                                // the image edge never passes the frame edge.
                                val displayH = fit.drawHeight * scale

                                // If the drawn image is narrower than the frame, the difference is
                                // negative. Coercing it to 0 keeps coerceIn from getting an empty
                                // range, which would throw, and pins the offset to 0.
                                val maxX = ((displayW - cropBoxRect.width) / 2f).coerceAtLeast(0f)
                                val maxY = ((displayH - cropBoxRect.height) / 2f).coerceAtLeast(0f)

                                offsetX = (offsetX + pan.x).coerceIn(-maxX, maxX)
                                offsetY = (offsetY + pan.y).coerceIn(-maxY, maxY)

                            } ?: run {
                                // Before fitResult exists, panning is unbounded.
                                offsetX += pan.x
                                offsetY += pan.y
                            }
                        })
                    }
            ) {

                // Until the bitmap is loaded, nothing is drawn on this layer.
                val bmp = bitmap ?: return@Canvas

                val canvasW = size.width
                val canvasH = size.height

                val native = drawContext.canvas.nativeCanvas
                // The save count lets the transforms below be undone exactly, so the overlay
                // canvas is unaffected.
                val save = native.save()

                fitResult?.let { fit ->

                    val cx = cropBoxRect.left + cropBoxRect.width / 2f
                    val cy = cropBoxRect.top + cropBoxRect.height / 2f

                    // Read bottom-up, a point is moved so the frame center is the origin, then
                    // scaled, rotated and moved back to the center plus offset. Zoom and rotation
                    // therefore pivot on the frame center, and the offset is a plain screen shift.
                    native.translate(cx + offsetX, cy + offsetY)
                    native.rotate(rotation)
                    native.scale(scale, scale)
                    native.translate(-cx, -cy)

                    // The destination is centered on the canvas at the fit size, which is also the
                    // frame center.
                    val dst = RectF(
                        (canvasW - fit.drawWidth) / 2f,
                        (canvasH - fit.drawHeight) / 2f,
                        (canvasW + fit.drawWidth) / 2f,
                        (canvasH + fit.drawHeight) / 2f
                    )

                    native.drawBitmap(bmp, null, dst, Paint())
                }

                native.restoreToCount(save)
            }

            /* ===============================
               2️⃣ Dim + Frame Overlay
            =============================== */
            Canvas(
                Modifier
                    .fillMaxSize()
                    .zIndex(5f)
            ) {
                // Everything outside this path gets the dim fill, so the frame area shows the
                // image at full brightness.
                val clipOuter = Path().apply { addRect(cropBoxRect) }

                // 镂空效果：外部画暗色，内部保持原图
                clipPath(clipOuter, ClipOp.Difference) {
                    drawRect(Color.Black.copy(alpha = 0.5f))
                }

                // 白色边框
                drawRect(
                    Color.White,
                    topLeft = Offset(cropBoxRect.left, cropBoxRect.top),
                    size = Size(cropBoxRect.width, cropBoxRect.height),
                    style = Stroke(2f)
                )
            }
        }

        // ---- Top Bar ----
        Row(
            Modifier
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
                    .clickable { navController.popBackStack() }
            )

            Text(
                stringResource(R.string.edit_cover),
                color = Color.White,
                fontSize = 16.sp,
                fontFamily = SourceHanMedium
            )

            // An empty slot as wide as the back icon keeps the title centered under SpaceBetween.
            Box(Modifier.size(24.dp))
        }
        if (isUploading) {
            // The layer is drawn above everything with zIndex 100, and the no-op clickable makes
            // it take taps, so the bars and crop area below don't react during upload.
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .background(Color.Black.copy(alpha = 0.5f))
                    .zIndex(100f)
                    .clickable(enabled = true) { }
                    .pointerInput(Unit) {},
                contentAlignment = Alignment.Center
            ) {
                Column (
                    verticalArrangement = Arrangement.Center,
                    horizontalAlignment = Alignment.CenterHorizontally
                ){
                    CircularProgressIndicator(color = Color.White)
                    Spacer(Modifier.height(16.dp))
                    androidx.compose.material3.Text(
                        text = stringResource(R.string.uploading),
                        color = Color.White,
                        fontFamily = SourceHanMedium
                    )
                }
            }
        }
        // ---- Bottom Bar ----
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .align(Alignment.BottomCenter)
                .zIndex(10f)
        ) {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 16.dp, vertical = 16.dp)
                    .padding(bottom = 24.dp),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.Top
            ) {
                Icon(
                    painterResource(R.drawable.close_svg),
                    stringResource(R.string.cancel),
                    tint = Color.White,
                    modifier = Modifier
                        .size(28.dp)
                        .clickable { navController.popBackStack() })
                // Aspect Ratio Selector
                AspectRatioToggle(
                    selectedRatio = when (aspectRatio) {
                        // Only SQUARE maps to "1:1" and every other ratio shows as "3:4"; any
                        // choice other than "1:1" sets PORTRAIT.
                        AspectRatio.SQUARE -> "1:1"
                        else -> "3:4"
                    },
                    onRatioSelected = { sel ->
                        aspectRatio = when (sel) {
                            "1:1" -> AspectRatio.SQUARE
                            else -> AspectRatio.PORTRAIT
                        }
                    }
                )
                Icon(
                    painterResource(R.drawable.correct_svg),
                    stringResource(R.string.confirm),
                    tint = Color.White,
                    modifier = Modifier
                        .size(28.dp)
                        .clickable {
                            scope.launch {
                                isUploading = true
                                try {
                                    // These values are read once at tap time, so the crop uses the
                                    // state the user confirmed; the offsets are read directly in
                                    // the call below.
                                    val currentScale = scale
                                    val currentRotation = rotation
                                    val originalBmp = bitmap
                                    val rect = cropBoxRect
                                    if (originalBmp != null) {
                                        // 1. 执行裁剪任务
                                        val resultBitmap = captureCroppedImageCover(
                                            originalBmp, currentScale, offsetX, offsetY, currentRotation, rect
                                        )
                                        // If the saved uri is null the upload is skipped, and the
                                        // upload is also skipped when imageUploader is null; in
                                        // both cases the screen stays open.
                                        val resultUri = saveBitmapToTempFile(context, resultBitmap)
                                        // 2. 上传裁剪结果; the callback updates the background
                                        // and returns to Profile.
                                        if (resultUri != null) {
                                            // The file name carries the current time in
                                            // milliseconds, so uploads made at different times get
                                            // different names.
                                            vm.imageUploader?.uploadImage(
                                                resultUri,
                                                CropUploadCallback(scope, uploadingState, vm, navController, "BackgroundCropScreen", context),
                                                "background_${System.currentTimeMillis()}.png"
                                            )
                                        }
                                    }
                                } finally {
                                    // The flag is cleared whenever this block ends, including on
                                    // an exception or when there was no bitmap or uri to upload.
                                    isUploading = false
                                }
                            }
                        }
                )
            }
        }

    }
}

/**
 * This is a rounded label chip that shows the highlight color when selected and dark gray
 * otherwise. The clip comes before clickable and background, so both the tap area and the fill are
 * rounded, and the padding comes after the background, so the fill covers the padded area.
 */
@Composable
private fun AspectRatioOption(label: String, selected: Boolean, onClick: () -> Unit) {
    Box(
        Modifier
            .clip(RoundedCornerShape(8.dp))
            .clickable(onClick = onClick)
            .background(if (selected) Color(0xFF6B5482) else Color.DarkGray)
            .padding(horizontal = 24.dp, vertical = 8.dp),
        contentAlignment = Alignment.Center
    ) {
        Text(label, color = Color.White, fontFamily = SourceHanMedium)
    }
}
