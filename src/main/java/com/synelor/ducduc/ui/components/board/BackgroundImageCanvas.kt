/*
 * Stacks the layers for editing a background image, and draws nothing unless the editor toolbar is
 * visible and an image is selected. Two base64 strings from the draw view model are decoded off
 * the main thread into bitmap state. The fixed background, the decoded background and the decoded
 * stroke all share one layer modifier that follows the paint board's scale and offset. The
 * selected image sits between them and follows the editor view model's own scale, offset and
 * rotation, which the gesture callbacks update on every event and save when the gesture ends.
 */
package com.synelor.ducduc.ui.components.board

import android.graphics.BitmapFactory
import android.util.Base64
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clipToBounds
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.input.pointer.PointerInputEventHandler
import androidx.compose.ui.input.pointer.pointerInput
import androidx.hilt.navigation.compose.hiltViewModel
import com.synelor.ducduc.ui.SharedViewModel
import com.synelor.ducduc.ui.screens.draw.DrawViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch

/**
 * The draw and paint board view models come first from the instances saved in SharedViewModel, and
 * hiltViewModel is used only when those are null, so this canvas can read the same transform and
 * generation state as the board that stored them.
 */
@Composable
fun BackgroundImageCanvas(
    model: SharedViewModel = hiltViewModel(),
    drawViewModel: DrawViewModel = model.savedDrawViewModel ?: hiltViewModel(),
    paintBoardViewModel: PaintBoardViewModel = model.savedPaintBoardViewModel ?: hiltViewModel(),
    bgImageEditorViewModel: BgImageEditorViewModel = hiltViewModel()
) {
    var isTransforming by remember { mutableStateOf(false) }
    // Updated on every gesture event; each gesture start copies it into initialCentroid, so
    // initialCentroid holds the centroid where the previous gesture last moved, or Offset.Zero
    // before any gesture.
    var lastCentroid by remember { mutableStateOf(Offset.Zero) }
    var initialCentroid by remember { mutableStateOf(Offset.Zero) }

    val background = drawViewModel.generationState.background
    val stroke = drawViewModel.generationState.stroke
    val immutableBackgroundImage = drawViewModel.immutableBackgroundImage

    // Both bitmaps stay null until their decode finishes, so those layers are skipped until then;
    // a null string or a failed decode sets them back to null.
    var backgroundBitmap by remember { mutableStateOf<ImageBitmap?>(null) }
    var strokeBitmap by remember { mutableStateOf<ImageBitmap?>(null) }

    // async decode background
    LaunchedEffect(background) {
        // The decode is launched in the effect's own coroutine, so it is cancelled when the key
        // changes, and the IO result is assigned back to state after await.
        launch {
            val bgImageDeferred = async(Dispatchers.IO) {
                // Only the text after the first comma is decoded: for "header,XYZ" the input
                // becomes "XYZ", and anything after a second comma is dropped.
                background?.let { base64 ->
                    // strip a "data:...;base64," prefix if present
                    val pure = if (base64.contains(",")) base64.split(",")[1] else base64
                    // An invalid base64 string throws, which the catch turns into null, and bytes
                    // that are not an image make decodeByteArray return null, which the safe call
                    // passes through.
                    try {
                        val bytes = Base64.decode(pure, Base64.DEFAULT)
                        val bmp = BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
                        bmp?.asImageBitmap()
                    } catch (e: Exception) {
                        null
                    }
                }
            }
            // The await resumes in the effect's coroutine, so the state is written there and not
            // on the IO thread.
            backgroundBitmap = bgImageDeferred.await()
        }
    }

    // async decode stroke
    LaunchedEffect(stroke) {
        // Same decode as the background, keyed on the stroke string, so a new stroke cancels any
        // decode still running for the old one.
        launch {
            val strokeImageDeferred = async(Dispatchers.IO) {
                stroke?.let { base64 ->
                    // strip a "data:...;base64," prefix if present
                    val pure = if (base64.contains(",")) base64.split(",")[1] else base64
                    try {
                        val bytes = Base64.decode(pure, Base64.DEFAULT)
                        val bmp = BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
                        bmp?.asImageBitmap()
                    } catch (e: Exception) {
                        null
                    }
                }
            }
            strokeBitmap = strokeImageDeferred.await()
        }
    }

    // follow the paint board's transform
    val layerModifier = Modifier
        .fillMaxSize()
        .graphicsLayer(
            scaleX = paintBoardViewModel.scale,
            scaleY = paintBoardViewModel.scale,
            translationX = paintBoardViewModel.offsetX,
            translationY = paintBoardViewModel.offsetY,
            clip = true
        )

    if (bgImageEditorViewModel.backgroundImageToolbarVisibleState && bgImageEditorViewModel.selectedImageUri != null) {
        Box(

            modifier = Modifier
                .fillMaxSize()
                .background(Color.Transparent) // transparent layer background
                .clipToBounds(),


            ) {


            // Drawn first, so it is the lowest layer, and it is scaled and moved with the paint
            // board like the decoded layers.
            if (immutableBackgroundImage != null) {
                Image(
                    bitmap = immutableBackgroundImage.asImageBitmap(),
                    contentDescription = null,
                    modifier = layerModifier
                )

            }


            backgroundBitmap?.let {
                Image(
                    bitmap = it,
                    contentDescription = "background base64 image",
                    modifier = layerModifier
                )
            }



            // The handler is remembered with the editor view model as its key, so recomposition
            // passes the same instance and gesture detection keeps running.
            val localGestureModifier = Modifier
                .fillMaxSize()
                .pointerInput(Unit, remember(bgImageEditorViewModel) {
                    PointerInputEventHandler {
                        // Zoom is multiplied into the scale and then clamped; for example 4.0
                        // times 1.5 gives 6.0, which is stored as 5.0. Pan and rotation are added
                        // with no bound.
                        detectTransformGesturesPro(
                            onGestureStart = { pos ->
                                initialCentroid = lastCentroid
                                isTransforming = true
                            },
                            onGesture = { centroid, pan, zoom, rotation, _, _ ->
                                lastCentroid = centroid
                                // keep the scale in a reasonable range so the image can't vanish or blow up
                                bgImageEditorViewModel.currentScale = (bgImageEditorViewModel.currentScale * zoom).coerceIn(0.01f, 5.0f)

                                bgImageEditorViewModel.currentOffset =
                                    bgImageEditorViewModel.currentOffset + pan
                                bgImageEditorViewModel.currentRotation = bgImageEditorViewModel.currentRotation + rotation
                            },
                            onGestureEnd = {
                                isTransforming = false
                                bgImageEditorViewModel.saveCurrentTransform()


                            },


                            )
                    }
                })

            // The !! holds because the enclosing if checked this value for null. Pointer input
            // sits before graphicsLayer, so gestures are read in the unscaled full-size box. clip
            // is false so the image can extend past its own bounds, while the Box still clips it
            // to the canvas.
            Image(
                bitmap = bgImageEditorViewModel.selectedImageUri!!,
                contentDescription = null,
                modifier = localGestureModifier
                    .graphicsLayer(
                        scaleX = bgImageEditorViewModel.currentScale,
                        scaleY = bgImageEditorViewModel.currentScale,
                        alpha = 1f,
                        translationX = bgImageEditorViewModel.currentOffset.x,
                        translationY = bgImageEditorViewModel.currentOffset.y,
                        rotationZ = bgImageEditorViewModel.currentRotation,
                        clip = false
                    )
            )







            // Drawn last, so the stroke stays above the selected image while it is being moved.
            strokeBitmap?.let {

                Image(
                    bitmap = it,
                    contentDescription = "stroke base64 image",
                    modifier = layerModifier
                )
            }

        }
    }


}
