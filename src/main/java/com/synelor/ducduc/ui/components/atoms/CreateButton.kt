/*
 * Provides tappable image buttons and a gradient text button for Compose screens. The four image
 * buttons share one pattern. A remembered interaction source feeds a `clickable` with no
 * indication, and a guard forwards the click to the optional callback unless `enabled` is
 * explicitly false. Each fills its box with a `Fit` image, and they differ only in the drawable
 * and in how a disabled state looks. `CreateButton` instead chains alpha, border, height, clip,
 * gradient background, click handling and padding around outlined italic text, so its look depends
 * on the order of that chain.
 */
package com.synelor.ducduc.ui.components.atoms

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.synelor.ducduc.R
import com.synelor.ducduc.ui.fonts.yuanMo
import com.synelor.ducduc.ui.modifiers.noEffectClickable
import com.synelor.ducduc.ui.screens.canvasitems.StrokeText
import com.synelor.ducduc.ui.theme.radiusAllShape

/**
 * Shows the disabled state by dimming one drawable rather than swapping images. A null `enabled`
 * behaves oddly: the click still fires, because null is not false, but the image is drawn at 0.6
 * alpha, because null is not true.
 */
@Composable
fun SimplePublishButton(
    modifier: Modifier = Modifier,
    enabled: Boolean? = true,
    onClick: (() -> Unit)? = null
) {
    // `remember` keeps one interaction source across recompositions. Passing null as the
    // indication below means no ripple or press highlight is drawn.
    val interactionSource = remember {
        MutableInteractionSource()
    }
    Box(
        contentAlignment = Alignment.TopStart,
        modifier = modifier.clickable(
            interactionSource,
            null
        ) {
            // Only an explicit false blocks the click, so null counts as enabled. A disabled
            // button still receives the tap and drops it here rather than removing the clickable.
            if (enabled != false) {
                if (onClick != null) {
                    onClick()
                }
            }
        }
    ) {
        // The opacity test uses `== true`, which is stricter than the click guard. For example,
        // `enabled` = null gives alpha 0.6 while taps still run `onClick`.
        Image(
            painter = painterResource(id = R.drawable.publish_button),
            contentDescription = null,
            modifier = Modifier
                .alpha(
                    if (enabled == true) {
                        1f
                    } else {
                        0.6f
                    }
                )
                .fillMaxSize(),
            contentScale = ContentScale.Fit,
        )
    }

}

/**
 * Marks the disabled state by swapping to a second drawable instead of changing alpha.
 */
@Composable
fun SimpleCreateButton(
    modifier: Modifier = Modifier,
    enabled: Boolean? = true,
    onClick: (() -> Unit)? = null
) {
    val interactionSource = remember {
        MutableInteractionSource()
    }
    Box(
        contentAlignment = Alignment.TopStart,
        modifier = modifier.clickable(
            interactionSource,
            null
        ) {
            if (enabled != false) {
                if (onClick != null) {
                    onClick()
                }
            }
        }
    ) {
        // Only an explicit false selects the disabled drawable, matching the click guard, so null
        // looks and acts enabled.
        Image(
            painter = painterResource(id = if (enabled == false){
                R.drawable.create_button2
            }else{
                R.drawable.create_button
            }),
            contentDescription = null,
            modifier = Modifier
                .fillMaxSize(),
            contentScale = ContentScale.Fit,
        )
    }
}

/**
 * Works like `SimpleCreateButton`, with its own pair of enabled and disabled drawables.
 */
@Composable
fun SimpleRuaCreateButton(
    modifier: Modifier = Modifier,
    enabled: Boolean? = true,
    onClick: (() -> Unit)? = null
) {
    val interactionSource = remember {
        MutableInteractionSource()
    }
    Box(
        contentAlignment = Alignment.TopStart,
        modifier = modifier.clickable(
            interactionSource,
            null
        ) {
            if (enabled != false) {
                if (onClick != null) {
                    onClick()
                }
            }
        }
    ) {
        Image(
            painter = painterResource(id = if (enabled == false){
                R.drawable.norua
            }else{
                R.drawable.button_details_rua
            }),
            contentDescription = null,
            modifier = Modifier
                .fillMaxSize(),
            contentScale = ContentScale.Fit,
        )
    }
}

/**
 * Always shows the same drawable, so `enabled` only gates the click and never changes the
 * appearance.
 */
@Composable
fun AICreateButton(
    modifier: Modifier = Modifier,
    enabled: Boolean? = true,
    onClick: (() -> Unit)? = null
) {
    val interactionSource = remember {
        MutableInteractionSource()
    }
    Box(
        contentAlignment = Alignment.TopStart,
        modifier = modifier.clickable(
            interactionSource,
            null
        ) {
            if (enabled != false) {
                if (onClick != null) {
                    onClick()
                }
            }
        }
    ) {
        Image(
            painter = painterResource(id = R.drawable.selected_rua),
            contentDescription = null,
            modifier = Modifier
                .fillMaxSize(),
            contentScale = ContentScale.Fit,
        )
    }
}

/**
 * With `selected` true, the caller's colours drive both the border and the fill. With it false,
 * fixed grey gradients are used for both. `enabled` dims the whole box, including border and text,
 * to 0.6 and is also passed to `noEffectClickable`.
 */
@Composable
fun CreateButton(
    modifier: Modifier = Modifier,
    text: String = "",
    gradientStart: Color,
    gradientEnd: Color,
    selectedGradientStart: Color,
    selectedGradientEnd: Color,
    textColor: Color,
    height: Dp = 40.dp,
    fontSize: TextUnit = 16.sp,
    fontFamily: FontFamily = yuanMo,
    strokeWidth: Float = 6f,
    enabled: Boolean = true,
    selected: Boolean = true,
    onClick: (() -> Unit)? = null
) {
    // Alpha comes first, so it fades everything drawn after it. The border uses a fixed 20.dp
    // rounded shape, separate from `radiusAllShape`, which clips the fill. Padding is last, so it
    // insets only the text and leaves the background and tap area at full size.
    Box(
        modifier = modifier
            .alpha(if (enabled) 1f else 0.6f)
            .border(
                width = 1.5.dp, // 边框宽度
                brush = if (selected) {
                    Brush.verticalGradient(listOf(gradientStart, gradientEnd))
                } else {
                    Brush.verticalGradient(listOf(Color(0xFFB2B2B2), Color(0xFFACACAC)))
                },
                shape = RoundedCornerShape(20.dp)
            )
            .height(height)
            .clip(radiusAllShape)
            .run {
                // `run` simply returns the background modifier, so the fill is clipped by the
                // preceding `clip`.
                return@run this.background(
                    brush = if (selected) {
                        Brush.verticalGradient(listOf(selectedGradientStart, selectedGradientEnd))
                    } else {
                        Brush.verticalGradient(listOf(Color(0xFFE0E0E0), Color(0xFFCFCFCF)))
                    }
                )
            }
            .noEffectClickable(
                enabled = enabled,
                onClick = { onClick?.invoke() }
            )
            .padding(
                horizontal = 18.dp
            ),
        contentAlignment = Alignment.Center
    ) {
        // Draws the label with a white outline of `strokeWidth` (default 6f) around `textColor`.
        StrokeText(
            text = text,
            strokeWidth = strokeWidth,
            textColor = textColor,
            strokeColor = Color.White,
            fontStyle = FontStyle.Italic,
            fontFamily = fontFamily,
            fontSize = fontSize
        )
    }
}
