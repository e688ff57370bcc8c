/*
 * Builds a bottom sheet where the user paints a translucent mask over the generated artwork to
 * mark the areas to keep, with undo, redo, clear, an eraser mode and a brush-size slider. The
 * artwork is decoded and scaled once to the canvas's pixel size, and every stroke is kept as a
 * PathData record. Each gesture or button press calls updateBitmap, which repaints the whole mask
 * from those records into a fresh bitmap that the Canvas shows over the artwork. On confirm,
 * applyMask cuts the artwork down to the painted pixels, the result is stored as Base64 PNG in the
 * generation state, and calculateMaskRatio supplies the painted share for reporting.
 */
package com.synelor.ducduc.ui.components.sheets

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.ColorMatrix
import android.graphics.ColorMatrixColorFilter
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.util.Base64
import android.widget.Toast
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.clickable
import androidx.compose.foundation.Image
import androidx.compose.foundation.gestures.awaitEachGesture
import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.requiredHeightIn
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.icons.filled.ArrowForward
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Button
import androidx.compose.material3.Checkbox
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.Slider
import androidx.compose.material3.Text
import androidx.compose.material3.VerticalDivider
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clipToBounds
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.CompositingStrategy
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.asAndroidBitmap
import androidx.compose.ui.graphics.asAndroidPath
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.util.TypedValueCompat
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.viewModelScope
import com.synelor.ducduc.R
import com.synelor.ducduc.ui.SharedViewModel
import com.synelor.ducduc.ui.components.board.PaintBoardViewModel
import com.synelor.ducduc.ui.fonts.SourceHanMedium
import com.synelor.ducduc.ui.screens.canvasitems.CanvasItemViewModel
import com.synelor.ducduc.ui.screens.draw.DrawViewModel
import com.synelor.ducduc.ui.screens.draw.getToolProps
import com.synelor.ducduc.utils.isBase64
import com.synelor.ducduc.utils.ReportUpdateKeepBrush
import kotlinx.coroutines.launch
import java.io.ByteArrayOutputStream

/**
 * Serialises a bitmap to PNG bytes; the quality argument has no effect on PNG, which is lossless.
 * Used to round-trip the view model's artwork bitmap into a freshly decoded bitmap before scaling.
 */
fun bitmapToBytes(bitmap: Bitmap): ByteArray {
    val outputStream = ByteArrayOutputStream()
    bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream) // 使用 PNG 格式保存透明通道
    return outputStream.toByteArray()
}
/**
 * Sheet body. It reads its inputs from the draw view model (artwork, any earlier mask, canvas
 * config) and writes back the encoded keep mask and the sheet visibility flag.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun KeepPainterSheet(
    sharedViewModel: SharedViewModel = hiltViewModel(),
    drawViewModel: DrawViewModel = sharedViewModel.savedDrawViewModel ?: hiltViewModel(),
    canvasViewModel: PaintBoardViewModel = sharedViewModel.savedPaintBoardViewModel ?: hiltViewModel(),
    canvasItemViewModel: CanvasItemViewModel = hiltViewModel(),
) {
    // Brush colour for painted mask pixels. It is semi-transparent, so the artwork stays visible
    // underneath.
    val globalColor = Color(0x9921B760)
    val context = LocalContext.current
    val displayMetrics = LocalContext.current.resources.displayMetrics

    val screenConfig = LocalConfiguration.current
    val screenWidth = screenConfig.screenWidthDp.dp

    // Horizontal inset on each side of the drawing area; it is reused as the Row padding further
    // down.
    val padding = 32.dp
    // Square canvas edge in dp: for a 400dp-wide screen, 400 - 64 = 336dp.
    var baseCanvasWidth = screenWidth - (padding * 2)
    val baseCanvasHeight  = baseCanvasWidth
    // When imageScale is below 1, only the width is reduced, to 75%. A 336dp square then becomes
    // 252dp wide by 336dp tall.
    if(drawViewModel.canvasConfig.imageScale < 1f ){
        baseCanvasWidth  = baseCanvasWidth * 0.75f
    }
    // Pixel size of the mask and the scaled artwork, taken from the same dp sizes as the on-screen
    // canvas so that touch coordinates map 1:1 onto bitmap pixels. At density 3, 336dp becomes
    // 1008px.
    var widthImage by remember { mutableStateOf(TypedValueCompat.dpToPx(baseCanvasWidth.value, displayMetrics)) }
    var heightImage by remember { mutableStateOf(TypedValueCompat.dpToPx(baseCanvasHeight.value, displayMetrics)) }
    // Brush width in dp. It is converted to pixels only when a stroke is rasterised, and the
    // slider keeps it within 10..24.
    var strokeWidth by remember { mutableStateOf(20f) }
    rememberModalBottomSheetState(skipPartiallyExpanded = true)
    var currentPath by remember { mutableStateOf<Path?>(null) }
    // Committed strokes in drawing order. An entry with clearAll set is a clear marker, not a
    // visible stroke.
    val pathsData = remember { mutableStateListOf<PathData>() }
    // Redo stack. It is filled by undo and emptied whenever a new stroke or a clear is committed.
    val undoPathsData = remember { mutableStateListOf<PathData>() }
    // Starts at 1 when a saved mask exists, so the first render is allowed to draw. After that,
    // updateBitmap bumps it on every redraw.
    var updateCount by remember { mutableStateOf(if (drawViewModel.keepPainterImageBitmap != null) 1 else 0) }
    var press by remember { mutableStateOf(false) }
    var erase by remember { mutableStateOf(false) }

    var artworkImageBitmap by remember { mutableStateOf<ImageBitmap?>(null) }
    // Starts from the mask saved by a previous confirm. copy() makes a new mutable ARGB_8888
    // bitmap, so drawing here does not alter the stored one.
    var backgroundBitmap by remember {
        mutableStateOf<ImageBitmap?>(
            drawViewModel.keepPainterImageBitmap?.asAndroidBitmap()?.copy(Bitmap.Config.ARGB_8888, true)?.asImageBitmap()
        )
    }
    // Latest fully rendered mask. The Canvas draws it, and the confirm button turns it into the
    // keep mask.
    var currentBitmap by remember { mutableStateOf<ImageBitmap?>(null) }


    // Loads the artwork once when the sheet enters composition. If generationState.artwork is
    // null, nothing is loaded and the mask is shown without a backdrop.
    LaunchedEffect(Unit) {
        val artwork = drawViewModel.generationState.artwork
        if (artwork != null) {
            // A Base64 artwork string is decoded to bytes and then to a bitmap.
            if(isBase64(artwork)){
                val artworkBitmapBytes = Base64.decode(artwork, Base64.DEFAULT)
                val artworkBitmap = BitmapFactory.decodeByteArray(
                    artworkBitmapBytes,
                    0,
                    artworkBitmapBytes.size
                )
                // Scales the artwork to exactly widthImage x heightImage. applyMask later combines
                // it with the mask pixel by pixel from (0,0), so both must have the same size.
                val scaledArtworkBitmap = Bitmap.createScaledBitmap(artworkBitmap, widthImage.toInt(), heightImage.toInt(), true)
                artworkImageBitmap = scaledArtworkBitmap.asImageBitmap()
            } else {
                // For a non-Base64 artwork string, the bitmap already held in the view model is
                // used instead, round-tripped through PNG bytes and scaled the same way.
                if (drawViewModel.artworkBitmap != null) {
                    val artworkBitmap = bitmapToBytes(drawViewModel.artworkBitmap!!.asAndroidBitmap())
                    val artworkBitmapDecode = BitmapFactory.decodeByteArray(
                        artworkBitmap,
                        0,
                        artworkBitmap.size
                    )
                    val scaledArtworkBitmap = Bitmap.createScaledBitmap(artworkBitmapDecode, widthImage.toInt(), heightImage.toInt(), true)
                    artworkImageBitmap = scaledArtworkBitmap.asImageBitmap()
                } else {
                    // Neither source is available yet, so the user only gets a wait message and
                    // the artwork image stays absent.
                    Toast.makeText(
                        context,
                        context.getString(R.string.please_wait),
                        Toast.LENGTH_SHORT
                    ).show()
                }
            }
        }
    }

    // Redraws the mask: background (unless cleared), strokes after the last clear, and the stroke in progress
    fun updateBitmap() {
        drawViewModel.viewModelScope.launch {
            // Finds the index of the last clear marker, or -1 if none. Earlier strokes and the
            // background are then skipped. For [A, clear, B, C], lastPathId is 1 and only B and C
            // are drawn.
            var lastPathId = -1
            pathsData.forEachIndexed{
                    index, data ->
                if(data.clearAll){
                    lastPathId = index
                }
            }
            // A new bitmap for every redraw, sized to the artwork's pixel dimensions.
            val outputBitmap = ImageBitmap(widthImage.toInt(), heightImage.toInt())
            val canvas: Canvas = Canvas(outputBitmap.asAndroidBitmap())
            // Makes every pixel fully transparent before any layers are drawn.
            canvas.drawColor(Color.Transparent.toArgb(), PorterDuff.Mode.CLEAR)
            // The saved mask is drawn only while no clear marker remains, so undoing a clear
            // brings the earlier mask back.
            if (backgroundBitmap != null && lastPathId < 0)
                canvas.drawBitmap(backgroundBitmap!!.asAndroidBitmap(), 0f, 0f, null)
            pathsData.forEachIndexed{
                    index , data ->
                if(index > lastPathId){
                    // Eraser strokes use CLEAR, which sets pixels under the path to transparent
                    // instead of painting, removing mask drawn before them. Normal strokes blend
                    // the brush colour over the mask with SRC_OVER.
                    val paint = Paint().apply {
                        color = if (data.erase) Color.Transparent.toArgb() else globalColor.toArgb()
                        // Each stroke keeps the dp width it was drawn with, so later slider
                        // changes do not restyle it.
                        this.strokeWidth = TypedValueCompat.dpToPx(data.strokeWidth, displayMetrics)
                        strokeCap = Paint.Cap.ROUND
                        strokeJoin = Paint.Join.ROUND
                        style = Paint.Style.STROKE
                        isAntiAlias = true
                        xfermode = PorterDuffXfermode(if (data.erase) PorterDuff.Mode.CLEAR else PorterDuff.Mode.SRC_OVER)
                    }
                    canvas.drawPath(data.path.asAndroidPath(), paint)
                }
            }
            val currentStrokeWidth = strokeWidth
            // The stroke still being dragged is drawn last, with the current brush width and
            // eraser setting, so it appears live during the gesture.
            if (currentPath != null) {
                val paint = Paint().apply {
                    color = if (erase) Color.Transparent.toArgb() else globalColor.toArgb()
                    this.strokeWidth = TypedValueCompat.dpToPx(currentStrokeWidth, displayMetrics)
                    strokeCap = Paint.Cap.ROUND
                    strokeJoin = Paint.Join.ROUND
                    style = Paint.Style.STROKE
                    isAntiAlias = true
                    xfermode = PorterDuffXfermode(if (erase) PorterDuff.Mode.CLEAR else PorterDuff.Mode.SRC_OVER)
                }
                canvas.drawPath(currentPath!!.asAndroidPath(), paint)
            }
            currentBitmap = outputBitmap
            // The change to this counter, together with the new currentBitmap, triggers a redraw
            // of the Canvas.
            updateCount ++
        }
    }

    // First render, so a restored mask shows before any touch.
    LaunchedEffect(Unit) {
        updateBitmap()
    }

    // Drawing surface, sized in dp to match widthImage/heightImage. clipToBounds keeps strokes
    // from painting outside the square.
    val modifier = Modifier
        .width((baseCanvasWidth))
        .height(baseCanvasHeight )
        .clipToBounds()
        .pointerInput(Unit) {
            // One iteration per gesture. The first finger down starts a new path at the touch
            // point in the canvas's local pixel space.
            awaitEachGesture {
                val down = awaitFirstDown()
                press = true
                currentPath = Path().apply {
                    moveTo(down.position.x, down.position.y)
                }

                while (true) {
                    val event = awaitPointerEvent()
                    // Events without a pointer change are skipped and the loop waits for the next
                    // one.
                    val change = event.changes.firstOrNull() ?: continue

                    // Each move while pressed extends the path and triggers a full re-render.
                    // Lifting the finger ends the gesture.
                    if (change.pressed) {
                        currentPath?.lineTo(change.position.x, change.position.y)
                        updateBitmap()
                    } else {
                        break
                    }
                }

                // Commits the finished stroke with the brush width and eraser mode in effect at
                // release.
                if (currentPath != null) {
                    pathsData.add(PathData(currentPath!!, strokeWidth, erase))
                    currentPath = null
                }
                press = false
                // A new stroke invalidates redo history, as in the usual undo model.
                undoPathsData.clear()
                updateBitmap()
            }
        }
        .graphicsLayer {
            // Offscreen compositing renders the Canvas into its own buffer first, then composites
            // it over the artwork image below.
            compositingStrategy = CompositingStrategy.Offscreen
        }



    // onDismiss only hides the sheet. The keep mask in the generation state is left as it was.
    DucSheet2(
        modifier = Modifier,
        onDismiss = {
        drawViewModel.keepPainterSheetVisibleState = false
    },
        title = stringResource(R.string.inpaint),
        content = {
            Column(
                modifier = Modifier
                    .fillMaxWidth(),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Spacer(Modifier.height((7).dp))
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(baseCanvasHeight)
                        .padding(horizontal = padding),
                    horizontalArrangement = Arrangement.Center,
                    verticalAlignment = Alignment.Top
                ) {
                    Box(
                        modifier = Modifier.width(baseCanvasWidth)
                            .height(baseCanvasHeight),
                        contentAlignment = Alignment.TopStart
                    ) {

                        // The artwork is stretched to the same dp box as the mask canvas, so
                        // painted pixels line up with the image.
                        if (artworkImageBitmap != null) {
                            Image(
                                bitmap = artworkImageBitmap!!,
                                contentDescription = null,
                                modifier = Modifier
                                    .width((baseCanvasWidth))
                                    .height(baseCanvasHeight ),
                                contentScale = ContentScale.FillBounds// 显示背景图片
                            )
                        }
                        Canvas(
                            modifier = modifier
                        ) {
                            // Nothing is drawn until the first render has finished. updateCount is
                            // read here, so its increments also cause a redraw.
                            if(updateCount > 0 &&  currentBitmap != null){
                                drawImage(currentBitmap!!)
                            }
                        }
                    }
                }
                val dimension = Modifier.requiredHeightIn(min = 24.dp)
                Spacer(dimension)
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(20.dp),
                    horizontalArrangement = Arrangement.Center,
                    verticalAlignment = Alignment.Top
                ) {
                    Icon(
                        Icons.Default.ArrowBack, null,
                        modifier = Modifier
                            .padding(horizontal = 10.dp)
                            .width(20.dp)
                            .height(20.dp)
                            .clickable {
                                // Undo first commits any in-progress path, so that path becomes
                                // the one undone.
                                if(currentPath != null){
                                    pathsData.add(PathData(currentPath!!, strokeWidth, erase))
                                    currentPath = null
                                    press = false
                                }
                                // Moves the last committed entry, which may be a clear marker,
                                // onto the redo stack. Does nothing if there is nothing to undo.
                                if(pathsData.isNotEmpty()){
                                    val last = pathsData.last()
                                    pathsData.remove(last)
                                    undoPathsData.add(last)
                                    updateBitmap()
                                }
                            },
                        tint = Color.Black
                    )
                    Icon(
                        Icons.Default.ArrowForward, null,
                        modifier = Modifier
                            .padding(horizontal = 10.dp)
                            .width(20.dp)
                            .height(20.dp)
                            .clickable {
                                // Redo first commits any in-progress path, the same way undo does.
                                if(currentPath != null){
                                    pathsData.add(PathData(currentPath!!, strokeWidth, erase))
                                    currentPath = null
                                    press = false
                                }
                                // Moves the most recently undone entry back to the end of the
                                // committed strokes. Does nothing if the redo stack is empty.
                                if(undoPathsData.isNotEmpty()){
                                    val last = undoPathsData.last()
                                    undoPathsData.remove(last)
                                    pathsData.add(last)
                                    updateBitmap()
                                }
                            },
                        tint = Color.Black
                    )
                    VerticalDivider(
                        modifier = Modifier.padding(horizontal = 10.dp),
                        thickness = 0.2.dp,
                        color =  Color(0x33000000),
                    )

                    Text(
                        stringResource(R.string.clear),
                        color = Color.Black,
                        fontSize = 14.sp,
                        fontFamily = SourceHanMedium,
                        lineHeight = 20.sp,
                        modifier = Modifier
                            .padding(horizontal = 10.dp)
                            .clickable {
                                // Clear first commits any in-progress stroke. It deletes nothing:
                                // it appends an empty path flagged clearAll, so updateBitmap hides
                                // everything before it, and the clear itself can be undone.
                                if(currentPath != null){
                                    pathsData.add(PathData(currentPath!!, strokeWidth, erase))
                                    currentPath = null
                                    press = false
                                }
                                undoPathsData.clear()
                                pathsData.add(PathData(Path(), strokeWidth, erase, true))
                                updateBitmap()
                            }
                    )
                    // The in-progress path is committed before the mode changes, so it keeps the
                    // eraser flag it was drawn with.
                    Checkbox(
                        checked = erase,
                        onCheckedChange = {
                            if(currentPath != null){
                                pathsData.add(PathData(currentPath!!, strokeWidth, erase))
                                currentPath = null
                                press = false
                            }
                            erase = it
                        },
                        modifier = Modifier
                            .padding(start = 30.dp)
                    )
                    Text(
                        stringResource(R.string.eraser),
                        color = Color.Black,
                        fontSize = 14.sp,
                        fontFamily = SourceHanMedium,
                        lineHeight = 20.sp,
                        modifier = Modifier
                            .clickable {

                            }
                    )
                }
                Spacer(Modifier.requiredHeightIn(min = 24.dp))
                Row(
                    modifier = Modifier
                        .height(32.dp)
                        .padding(horizontal = padding),
                    horizontalArrangement = Arrangement.Center,
                    verticalAlignment = Alignment.Top
                ) {
                    // A small ring on the left and a large ring on the right mark the thin and
                    // thick ends of the slider.
                    Box(
                        modifier = Modifier
                            .height(32.dp)
                            .width(32.dp),
                        contentAlignment = Alignment.Center
                    ) {
                        Text(
                            "",
                            modifier = Modifier
                                .height(10.dp)
                                .width(10.dp)
                                .border(1.dp, Color(0xFF3F3C44), RoundedCornerShape(5.dp))
                        )
                    }
                    Column(
                        modifier = Modifier
                            .width((baseCanvasWidth - 64.dp)),
                        horizontalAlignment = Alignment.Start,
                        verticalArrangement = Arrangement.Center
                    ) {
                        // Brush width in dp, from 10 to 24. Only strokes drawn after a change use
                        // the new value.
                        Slider(
                            value = strokeWidth,
                            onValueChange = {
                                strokeWidth = it
                            },
                            modifier = Modifier
                                .width((baseCanvasWidth - 64.dp)),
                            valueRange = 10f..24f,
                            onValueChangeFinished = {}
                        )
                    }
                    Box(
                        modifier = Modifier
                            .height(32.dp)
                            .width(32.dp),
                        contentAlignment = Alignment.Center
                    ) {
                        Text(
                            "",
                            modifier = Modifier
                                .height(24.dp)
                                .width(24.dp)
                                .border(1.dp, Color(0xFF3F3C44), RoundedCornerShape(12.dp))
                        )
                    }
                }
            }
            Spacer(Modifier.height(48.dp))
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(20.dp),
                horizontalArrangement = Arrangement.Center,
                verticalAlignment = Alignment.Top
            ) {
                Text(
                    stringResource(R.string.preserve_selected_area),
                    color = Color(0x993F3C44),
                    fontSize = 12.sp,
                    lineHeight = 20.sp,
                    fontFamily = SourceHanMedium,
                    modifier = Modifier
                        .padding(horizontal = 10.dp)
                )
            }
            Spacer(Modifier.height(20.dp))
            Row(
                modifier = Modifier
                    .fillMaxWidth(),
                horizontalArrangement = Arrangement.Center,
                verticalAlignment = Alignment.Top
            ) {
                // Confirm needs both a rendered mask and loaded artwork; otherwise the keep mask
                // is reset to null. The sheet closes in either case.
                Button(
                    onClick = {
                        if (currentBitmap != null && artworkImageBitmap != null) {
                            // Saves the raw mask so the next opening of the sheet restores it as
                            // backgroundBitmap.
                            drawViewModel.keepPainterImageBitmap = currentBitmap
                            val artWorkBitmap = artworkImageBitmap!!.asAndroidBitmap()
                            val maskBitmap = currentBitmap!!.asAndroidBitmap()
                            // Artwork pixels kept only where the mask is painted. Both bitmaps
                            // share widthImage x heightImage.
                            val maskImage = applyMask(artWorkBitmap, maskBitmap)
                            val toolProps = getToolProps(
                                drawViewModel,
                                canvasViewModel,
                                canvasItemViewModel,
                                sharedViewModel
                            )
                            // The reported ratio comes from the raw mask, not the masked artwork,
                            // so it measures painted area only.
                            ReportUpdateKeepBrush(
                                toolProps,
                                calculateMaskRatio(maskBitmap)
                            )
                            // The masked artwork is stored as Base64 PNG text, which keeps its
                            // transparency.
                            val outputStream = ByteArrayOutputStream()
                            maskImage.compress(Bitmap.CompressFormat.PNG, 100, outputStream)
                            val encoded =
                                Base64.encodeToString(outputStream.toByteArray(), Base64.DEFAULT)
                            drawViewModel.generationState.keepMask = encoded
                        } else {
                            drawViewModel.generationState.keepMask = null
                        }
                        drawViewModel.keepPainterSheetVisibleState = false
                    },
                    modifier = Modifier
                        .width(249.dp)
                        .background(
                            color = Color(0xFF56D36D),
                            RoundedCornerShape(20.dp)
                        )
                        .height(40.dp),
                    shape = RoundedCornerShape(20.dp),
                    colors = ButtonDefaults.buttonColors(containerColor = Color(0xFF56D36D)),
                    contentPadding = PaddingValues(
                        start = 12.dp,
                        top = 5.dp,
                        end = 12.dp,
                        bottom = 7.dp
                    )
                ) {
                    Text(
                        stringResource(R.string.preserve_selected_area),
                    )
                }
            }
            Spacer(Modifier.height(40.dp))
        }
    )
}
/**
 * Keeps the original's pixels only where the mask is opaque. DST_IN multiplies the destination
 * (the artwork) by the source alpha (the derived alpha mask), so unpainted areas become fully
 * transparent. Both inputs are drawn at (0,0) without scaling, so they are expected to be the same
 * size.
 */
fun applyMask(originalBitmap: Bitmap, maskBitmap: Bitmap): Bitmap {
    val resultBitmap = Bitmap.createBitmap(originalBitmap.width, originalBitmap.height, Bitmap.Config.ARGB_8888)
    // A new ARGB_8888 bitmap starts fully transparent, and this call sets every pixel to
    // transparent explicitly as well.
    resultBitmap.eraseColor(Color.Transparent.toArgb())
    val alphaMask = createAlphaMask(maskBitmap)
    val combinedBitmap = Bitmap.createBitmap(originalBitmap.width, originalBitmap.height, Bitmap.Config.ARGB_8888)
    val combinedCanvas = Canvas(combinedBitmap)
    val paint = Paint().apply {
        xfermode = PorterDuffXfermode(PorterDuff.Mode.DST_IN)
    }
    // Draws the artwork first, then the mask over it with DST_IN. The result is copied into
    // resultBitmap, which is returned.
    combinedCanvas.drawBitmap(originalBitmap, 0f, 0f, null)
    combinedCanvas.drawBitmap(alphaMask, 0f, 0f, paint)
    val canvas = Canvas(resultBitmap)
    canvas.drawBitmap(combinedBitmap, 0f, 0f, null)
    return resultBitmap
}

/**
 * Turns the mask into a pure alpha bitmap. The matrix zeroes red, green and blue, and sets alpha
 * to R + G + B - 30 in 0..255 channel units, clamped to 0..255. The mask's own alpha is ignored.
 */
fun createAlphaMask(maskBitmap: Bitmap): Bitmap {
    val alphaMask = Bitmap.createBitmap(maskBitmap.width, maskBitmap.height, Bitmap.Config.ARGB_8888)
    val canvas = Canvas(alphaMask)
    val paint = Paint()
    // Example: a transparent pixel with all channels 0 gives alpha -30, clamped to 0 (dropped). A
    // pixel whose channels sum to 300 gives 270, clamped to 255 (fully kept).
    val colorMatrix = ColorMatrix().apply {
        set(floatArrayOf(
            0f, 0f, 0f, 0f, 0f,
            0f, 0f, 0f, 0f, 0f,
            0f, 0f, 0f, 0f, 0f,
            1f, 1f, 1f, 0f, -30f
        ))
    }
    paint.colorFilter = ColorMatrixColorFilter(colorMatrix)
    canvas.drawBitmap(maskBitmap, 0f, 0f, paint)
    return alphaMask
}

/**
 * Returns the fraction of pixels with any non-zero alpha, from 0 to 1. Anti-aliased stroke edges
 * count too. For a 100x100 bitmap with 2,500 such pixels, the result is 0.25.
 */
fun calculateMaskRatio(bitmap: Bitmap): Float {
    val width = bitmap.width
    val height = bitmap.height
    val pixels = IntArray(width * height)
    // Copies every pixel into one array, row by row, with a stride equal to the width.
    bitmap.getPixels(pixels, 0, width, 0, 0, width, height)

    var opaquePixelsCount = 0

    for (pixel in pixels) {
        val alpha = android.graphics.Color.alpha(pixel)
        if (alpha > 0) {
            opaquePixelsCount++
        }
    }

    val totalPixels = width * height
    // A zero-sized bitmap returns 0 instead of dividing by zero.
    return if (totalPixels > 0) opaquePixelsCount.toFloat() / totalPixels.toFloat() else 0f
}
