/*
 * Draws one canvas text item as a pre-rendered bitmap, placed by the item's own scale,
 * translation, rotation and z-order, and can overlay a bordered frame with four corner buttons.
 * TextItem caches the bitmap, measures the placed image's pixel size after layout, and passes that
 * size, converted to dp, to TextSelectionUI. The frame therefore trails the image by one layout
 * pass: on the first frame the measured size is zero, and the frame reaches its real size only
 * after the measurement causes a recomposition. Every user action is passed up through a callback,
 * and the only state held here is the measured size.
 */
package com.synelor.ducduc.ui.screens.canvasitems

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.zIndex
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.synelor.ducduc.R
import com.synelor.ducduc.ui.fonts.sourceHanMedium
import com.synelor.ducduc.ui.modifiers.noEffectClickable
import com.synelor.ducduc.ui.theme.textDefaultColor

/**
 * The item changes only when a new textItem is passed in. Taps on the image are ignored while
 * isEditing is true, so selection cannot fire during text editing.
 */
@Composable
fun TextItem(
    isEditing: Boolean = false, // Whether the text item is in editing mode
    textItem: CanvasItem.TextItem, // Text item data
    showControls: Boolean, // Whether to show control buttons
    onTextSelected: () -> Unit, // Text item selected
    onTextRemoved: () -> Unit, // Text item removed
    onTextDuplicated: () -> Unit, // Text item duplicated
    onTextConfirmed: () -> Unit, // Text item confirmed
    onTextEdit: () -> Unit, // Text item edit requested
) {
    // Get the context
    val context = LocalContext.current
    
    // Measured width and height of the text image in pixels
    var width by remember { mutableIntStateOf(0) }
    var height by remember { mutableIntStateOf(0) }
    val density = LocalDensity.current

    // The bitmap is rebuilt only when one of these keys changes. Scale, translation, rotation and
    // zIndex are applied by the graphics layer, so moving or rotating the item reuses the cached
    // bitmap. Any other field that changes getTextBitmap's output must be added here, or the
    // picture goes stale.
    val textbitmap = remember(
        textItem.id,
        textItem.fontFamily,
        textItem.text,
        textItem.alignment,
        textItem.color,
        textItem.strokeColor
    ) {
        textItem.getTextBitmap(context)
    }
    // Convert width and height to DP units
    val widthDp = with(density) { width.toDp() }
    // For example, at density 2.0 a 300 x 120 pixel image becomes 150 x 60 dp, and TextSelectionUI
    // sizes its frame from those values.
    val heightDp = with(density) { height.toDp() }

    // Box to hold the text item and control buttons
    Box(
        modifier = Modifier
            .zIndex(textItem.zIndex + 101f)
            .graphicsLayer(
                scaleX = textItem.scale,
                scaleY = textItem.scale,
                translationX = textItem.translate.x,
                translationY = textItem.translate.y,
                rotationZ = textItem.rotation // Apply the rotation
            )
    ) {
        // The controls sit inside this let, so a null bitmap hides both the image and its frame.
        textbitmap?.let {
            Image(
                bitmap = it,
                contentDescription = "text",
                modifier = Modifier
                    .align(Alignment.Center)
                    .noEffectClickable(
                        enabled = !isEditing,
                        onClick = { onTextSelected() }
                    ) // Handle text item click
                    .onGloballyPositioned { coordinates ->
                        // Calculate width and height based on the placed position of the text item
                        val bounds = coordinates.size
                        // The size reported here is the layout size, which the parent's
                        // graphicsLayer scale does not change, so it is the unscaled bitmap size.
                        // Writing an equal value to the int state does not invalidate, so later
                        // layouts with the same size do not recompose.
                        width = bounds.width
                        height = bounds.height
                    }
            )
            // The frame is laid out inside the same transformed Box as the image, so it scales,
            // moves and rotates together with the text.
            if (showControls) {
                // Control buttons for the text item
                TextSelectionUI(
                    scale = textItem.scale,
                    width = widthDp,
                    height = heightDp,
                    onRemove = onTextRemoved,
                    onDuplicate = onTextDuplicated,
                    onEdit = onTextEdit,
                    onConfirm = onTextConfirmed
                )
            }
        }
    }
}

/**
 * Draws a frame around the text with a round button centred on each corner. scale must be
 * non-zero, because the buttons divide by it.
 */
@Composable
private fun TextSelectionUI(
    scale: Float = 1f,
    width: Dp,
    height: Dp,
    onRemove: () -> Unit,
    onDuplicate: () -> Unit,
    onEdit: () -> Unit,
    onConfirm: () -> Unit
) {
    // The padding is added once to each dimension, not once per side. With the image centred, the
    // frame extends padding/2 beyond the text on every side. For example, if padding were 20, a
    // 150 x 60 dp text would get a 170 x 80 dp frame with 10 dp margins.
    val padding = ItemBoxPadding
    // Each button is offset outward by half its size, so its centre lands on a frame corner. The
    // graphicsLayer comes after the offset and scales around the button's own centre, so the
    // inverse scale shrinks or grows the circle, icon and touch area without moving them off the
    // corner. For example, at item scale 2 the inverse is 0.5, which cancels the parent's
    // doubling.
    val controlSize = ItemBoxIndicatorSize

    // This frame is larger than the image, so it sets the parent Box's size. The image's Center
    // alignment then places the text in the middle of the frame.
    Box(
        modifier = Modifier
            .size(width = padding.dp + width, height = padding.dp + height)
    ) {
        // Border around the text/bitmap
        Box(
            modifier = Modifier
                .fillMaxSize()
                .border(
                    width = 1.dp,
                    color = Color.Black,
                    shape = RoundedCornerShape(4.dp)
                )
        )

        // Keeps the control buttons at a constant size regardless of the item scale
        val inverseScale = 1f / scale

        // Remove Button (Top-Left)
        Box(
            modifier = Modifier
                .size(controlSize.dp)
                .align(Alignment.TopStart)
                .offset(-(controlSize/2).dp, -(controlSize/2).dp)
                .graphicsLayer(
                    scaleX = inverseScale,
                    scaleY = inverseScale
                )
                .background(Color.White, CircleShape)
                .noEffectClickable(onClick = { onRemove() }),
            contentAlignment = Alignment.Center
        ) {
            Icon(
                painter = painterResource(R.drawable.close_svg),
                contentDescription = stringResource(R.string.close),
                modifier = Modifier.size(16.dp),
                tint = textDefaultColor
            )
        }

        // Duplicate Button (Bottom-Left)
        Box(
            modifier = Modifier
                .size(controlSize.dp)
                .align(Alignment.BottomStart)
                .offset(-(controlSize/2).dp, (controlSize/2).dp)
                .graphicsLayer(
                    scaleX = inverseScale,
                    scaleY = inverseScale
                )
                .background(Color.White, CircleShape)
                .noEffectClickable(onClick = { onDuplicate() }),
            contentAlignment = Alignment.Center
        ) {
            // The duplicate button shows a text label rather than an icon. Its size is in sp, so
            // it follows the user's font scale on top of the inverse item scale.
            Text(
                text = "+1",
                color = textDefaultColor,
                fontSize = 12.sp,
                fontFamily = sourceHanMedium
            )
        }

        // Confirm Button (Top-Right)
        Box(
            modifier = Modifier
                .size(controlSize.dp)
                .align(Alignment.TopEnd)
                .offset((controlSize/2).dp, -(controlSize/2).dp)
                .graphicsLayer(
                    scaleX = inverseScale,
                    scaleY = inverseScale
                )
                .background(Color.White, CircleShape)
                .noEffectClickable(onClick = { onConfirm() }),
            contentAlignment = Alignment.Center
        ) {
            Icon(
                painter = painterResource(R.drawable.correct_svg),
                contentDescription = stringResource(R.string.confirm),
                modifier = Modifier.size(16.dp),
                tint = textDefaultColor
            )
        }

        // Edit Button (Bottom-Right)
        Box(
            modifier = Modifier
                .size(controlSize.dp)
                .align(Alignment.BottomEnd)
                .offset((controlSize/2).dp, (controlSize/2).dp)
                .graphicsLayer(
                    scaleX = inverseScale,
                    scaleY = inverseScale
                )
                .background(Color.White, CircleShape)
                .noEffectClickable(onClick = { onEdit() }),
            contentAlignment = Alignment.Center
        ) {
            // This only calls onEdit. Whether taps on the image stop working afterwards depends on
            // the isEditing value that the caller passes back into TextItem.
            Icon(
                painter = painterResource(R.drawable.edit_svg),
                contentDescription = stringResource(R.string.edit),
                modifier = Modifier.size(16.dp),
                tint = textDefaultColor
            )
        }
    }
}
