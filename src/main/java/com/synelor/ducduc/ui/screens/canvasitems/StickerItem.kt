/*
 * Draws one canvas sticker as a fixed-size bitmap inside a padded box, and, while it is selected,
 * a border with a round action handle at each corner. One graphicsLayer on the outer box applies
 * the sticker's scale, translation and rotation to the image and the handles together. No sticker
 * state is kept or changed here: the caller passes in the sticker and whether it is selected. Taps
 * become callbacks, one for the image and one for each handle. The handles are scaled down by the
 * sticker's scale so they keep one size on screen.
 */
package com.synelor.ducduc.ui.screens.canvasitems

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.zIndex
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.synelor.ducduc.R
import com.synelor.ducduc.ui.fonts.sourceHanMedium
import com.synelor.ducduc.ui.theme.textDefaultColor

/**
 * Only the image tap depends on isLocked. The handle clicks have no enabled flag, so they still
 * fire whenever isSelected is true, even on a locked sticker.
 */
@Composable
fun StickerItem(
    isLocked: Boolean = false,
    sticker: CanvasItem.StickerItem,
    isSelected: Boolean,
    onStickerConfirmed: () -> Unit,
    onStickerSelected: () -> Unit,
    onStickerRemoved: () -> Unit,
    onStickerDuplicated: () -> Unit,
    onStickerFlipped: () -> Unit,
) {
    // The box is larger than the image by ItemBoxPadding so the border and handles have room
    // around it. The graphicsLayer scales, moves and rotates image and handles together without a
    // new layout pass. Order among stickers still follows sticker.zIndex, shifted up by 101.
    Box(
        modifier = Modifier
            .size(
                (sticker.width + ItemBoxPadding).dp,
                (sticker.height + ItemBoxPadding).dp
            )
            .zIndex(sticker.zIndex + 101f)
            .graphicsLayer(
                scaleX = sticker.scale,
                scaleY = sticker.scale,
                translationX = sticker.translate.x,
                translationY = sticker.translate.y,
                rotationZ = sticker.rotation,
            )
    ) {
        // The interaction source is remembered so the same object survives recomposition. With
        // indication = null it only satisfies clickable and draws no ripple or press feedback.
        val imageInteractionSource = remember { MutableInteractionSource() }
        // The image is centered at sticker.width by sticker.height, which leaves half of
        // ItemBoxPadding free on each side. The flip is a scaleX of -1 on the image alone, so the
        // border and the handles are never mirrored.
        Image(
            bitmap = sticker.imageBitmap,
            contentDescription = "sticker",
            modifier = Modifier
                .align(Alignment.Center)
                .size(sticker.width.dp, sticker.height.dp)
                .graphicsLayer(scaleX = if (sticker.isFlipped) -1f else 1f)
                .clickable(
                    interactionSource = imageInteractionSource,
                    indication = null,
                    enabled = !isLocked,
                    onClick = onStickerSelected
                )
        )
        // The selection UI is declared after the Image in the same Box, so it is drawn on top and
        // takes taps inside its handle areas first. As a child of the outer box, it also gets the
        // outer graphicsLayer transform.
        if (isSelected) {
            StickerSelectionUI(
                scale = sticker.scale,
                onStickerRemoved = onStickerRemoved,
                onStickerDuplicated = onStickerDuplicated,
                onStickerConfirmed = onStickerConfirmed,
                onStickerFlipped = onStickerFlipped,
            )
        }
    }
}

/**
 * The border and handles fill the padded sticker box, and each handle is centered on one corner.
 * Its four callbacks are remove (top left), duplicate (bottom left), confirm (top right) and flip
 * (bottom right).
 */
@Composable
private fun StickerSelectionUI(
    scale: Float = 1f,
    onStickerRemoved: () -> Unit,
    onStickerDuplicated: () -> Unit,
    onStickerConfirmed: () -> Unit,
    onStickerFlipped: () -> Unit,
) {
    // borderWidth is used both for the border stroke and as the numerator of indicatorScale, so it
    // also sets the handles' size on screen.
    val borderWidth = 1f
    val iconSize = 16f
    Box {
        // fillMaxSize makes this Box, and through it the enclosing Box, take the whole padded area
        // the parent sized. The corner alignments of the handles are measured against that area.
        Box(
            modifier = Modifier
                .fillMaxSize()
                .border(borderWidth.dp, Color.Black, RoundedCornerShape(4.dp))
        )
        //LeftTop
        val indicatorScale = borderWidth / scale
        // Offsetting by minus half the handle size puts the handle's center on the top-left
        // corner. indicatorScale cancels the outer scale, so the net size stays
        // ItemBoxIndicatorSize times borderWidth. For example, with sticker.scale 2,
        // indicatorScale is 1 / 2 = 0.5, and 0.5 × 2 gives a net factor of 1. The layer scales
        // around the handle's center, so the handle shrinks or grows in place and stays centered
        // on the corner.
        Box(
            modifier = Modifier
                .size(ItemBoxIndicatorSize.dp)
                .align(Alignment.TopStart)
                .offset(
                    x = (-ItemBoxIndicatorSize / 2).dp,
                    y = (-ItemBoxIndicatorSize / 2).dp
                )
                .graphicsLayer(
                    scaleX = indicatorScale,
                    scaleY = indicatorScale
                )
                .background(Color.White, CircleShape)
                .clickable(
                    interactionSource = remember { MutableInteractionSource() },
                    indication = null,
                    onClick = onStickerRemoved
                ),
            contentAlignment = Alignment.Center
        ) {
            // The close icon marks the remove handle and is labelled with the close string for
            // accessibility.
            Icon(
                painterResource(R.drawable.close_svg),
                stringResource(R.string.close),
                Modifier.size(iconSize.dp),
                tint = textDefaultColor
            )
        }
        //LeftBottom
        Box(
            modifier = Modifier
                .size(ItemBoxIndicatorSize.dp)
                .align(Alignment.BottomStart)
                .offset(
                    x = (-ItemBoxIndicatorSize / 2).dp,
                    y = (ItemBoxIndicatorSize / 2).dp
                )
                .graphicsLayer(
                    scaleX = indicatorScale,
                    scaleY = indicatorScale
                )
                .background(Color.White, CircleShape)
                .clickable(
                    interactionSource = remember { MutableInteractionSource() },
                    indication = null,
                    onClick = onStickerDuplicated
                ),
            contentAlignment = Alignment.Center
        ) {
            // The duplicate handle shows the text "+1" instead of an icon, in the same color as
            // the icons.
            Text(
                text = "+1",
                color = textDefaultColor,
                fontSize = 12.sp,
                fontFamily = sourceHanMedium
            )
        }
        //RightTop
        Box(
            modifier = Modifier
                .size(ItemBoxIndicatorSize.dp)
                .align(Alignment.TopEnd)
                .offset(
                    x = (ItemBoxIndicatorSize / 2).dp,
                    y = (-ItemBoxIndicatorSize / 2).dp
                )
                .graphicsLayer(
                    scaleX = indicatorScale,
                    scaleY = indicatorScale
                )
                .background(Color.White, CircleShape)
                .clickable(
                    interactionSource = remember { MutableInteractionSource() },
                    indication = null,
                    onClick = onStickerConfirmed
                ),
            contentAlignment = Alignment.Center
        ) {
            // The check icon marks the confirm handle. It is labelled with the confirm string.
            Icon(
                painterResource(R.drawable.correct_svg),
                stringResource(R.string.confirm),
                Modifier.size(iconSize.dp),
                tint = textDefaultColor
            )
        }
        //RightBottom
        Box(
            modifier = Modifier
                .size(ItemBoxIndicatorSize.dp)
                .align(Alignment.BottomEnd)
                .offset(
                    x = (ItemBoxIndicatorSize / 2).dp,
                    y = (ItemBoxIndicatorSize / 2).dp
                )
                .graphicsLayer(
                    scaleX = indicatorScale,
                    scaleY = indicatorScale
                )
                .background(Color.White, CircleShape)
                .clickable(
                    interactionSource = remember { MutableInteractionSource() },
                    indication = null,
                    onClick = onStickerFlipped
                ),
            contentAlignment = Alignment.Center
        ) {
            // The flip icon passes null as its content description, so accessibility services read
            // no label for this handle.
            Icon(
                painterResource(R.drawable.flip_svg),
                null,
                Modifier.size(iconSize.dp),
                tint = textDefaultColor
            )
        }
    }
}
