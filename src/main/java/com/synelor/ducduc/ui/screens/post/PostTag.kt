/*
 * Renders a post's tag as a pill-shaped "#name" chip. PostRichTag picks between two looks based on
 * the tag's type string. Tags typed anything other than "normal" get a chip coloured from the
 * tag's optional themeConfig, and tapping it opens that tag's topic route. "normal" tags are
 * handed to PostTag, which draws a plain, non-clickable chip in fixed theme gradients. Both chips
 * share tagShape, the duoGuan font, a 1.5dp border and 8dp side padding.
 */
package com.synelor.ducduc.ui.screens.post

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavController

import com.synelor.ducduc.network.response.RichTag
import com.synelor.ducduc.ui.fonts.duoGuan
import com.synelor.ducduc.ui.screens.canvasitems.StrokeText
import com.synelor.ducduc.ui.theme.forkButtonBgGradientEndColor
import com.synelor.ducduc.ui.theme.forkButtonBgGradientStartColor
import com.synelor.ducduc.ui.theme.forkButtonBorderGradientEndColor
import com.synelor.ducduc.ui.theme.forkButtonBorderGradientStartColor
import com.synelor.ducduc.ui.theme.tagShape
import com.synelor.ducduc.ui.theme.textDefaultColor
import com.synelor.ducduc.utils.navigateSafely
import com.synelor.ducduc.utils.toComposeColor

@Composable
fun PostRichTag(
    tag: RichTag,
    fontSize: TextUnit = 9.sp,
    navController: NavController
) {
    // Only an exact "normal" match takes the plain path, so any other or unexpected type value
    // gets the themed chip.
    if (tag.type != "normal") {
        // This stays null when themeConfig or strokeColor is absent. The border then falls back to
        // forkButtonBgGradientEndColor, while StrokeText still receives null. The 0.1 alpha keeps
        // the outline faint.
        val strokeColor = tag.themeConfig?.strokeColor?.let {
            it.toComposeColor().copy(alpha = 0.1f)
        }
        // Gradient start and end come from the first two fillColor entries; a missing themeConfig
        // or fillColor, or a missing entry, falls back to the theme gradient.
        val fillColorStart = tag.themeConfig?.fillColor?.getOrNull(0)?.let {
            it.toComposeColor()
        } ?: forkButtonBgGradientStartColor

        val fillColorEnd = tag.themeConfig?.fillColor?.getOrNull(1)?.let {
            it.toComposeColor()
        } ?: forkButtonBgGradientEndColor

        val tagTextColor = tag.themeConfig?.tagTextColor?.let {
            it.toComposeColor()
        } ?: textDefaultColor.copy(alpha = 0.8f)

        // Weekly picks get a more opaque background gradient
        val isWeeklyPicks = tag.topicKind == "weekly_picks"

        // The height is fixed at 24dp. Clip comes before border and background so the gradient is
        // cut to tagShape.
        Box(
            modifier = Modifier
                .height(24.dp)
                .clip(tagShape)
                .border(
                    1.5.dp,
                    strokeColor ?: forkButtonBgGradientEndColor,
                    tagShape
                )
                .background(
                    Brush.verticalGradient(
                        listOf(
                            fillColorStart.copy(alpha = if (isWeeklyPicks) 0.8f else 0.2f),
                            fillColorEnd.copy(alpha = if (isWeeklyPicks) 0.8f else 0.2f)
                        )
                    )
                )
                .padding(horizontal = 8.dp)
                .clickable {
                    // The route is built from topicId, so topicId 42 gives "topic?topicId=42".
                    navController.navigateSafely("topic?topicId=${tag.topicId}")
                },
            contentAlignment = Alignment.Center
        ) {
            // copy(alpha = 0.8f) sets rather than multiplies alpha, so themed and fallback text
            // colours are both drawn at 0.8 opacity.
            StrokeText(
                text = "#${tag.name}",
                strokeColor = strokeColor,
                textColor = tagTextColor.copy(alpha = 0.8f),
                fontSize = fontSize,
                fontFamily = duoGuan
            )
        }
    } else {
        // Only the tag's name is used here, and the chip has no click handling.
        PostTag(tag.name)
    }
}

/**
 * Text draws the chip itself, with no fixed height and zero vertical padding, so its height
 * follows the text. Its border gradient uses 0.12 alpha and its background gradient 0.2.
 */
@Composable
fun PostTag(
    text: String,
    color: Color = textDefaultColor.copy(alpha = 0.8f),
    fontSize: TextUnit = 9.sp
) {
    Text(
        text = "#${text}",
        modifier = Modifier
            .clip(tagShape)
            .border(1.5.dp, brush = Brush.verticalGradient(
                listOf(
                    forkButtonBorderGradientStartColor.copy(alpha = 0.12f),
                    forkButtonBorderGradientEndColor.copy(alpha = 0.12f)
                )
            ), tagShape)
            .background(Brush.verticalGradient(
                listOf(
                    forkButtonBgGradientStartColor.copy(alpha = 0.2f),
                    forkButtonBgGradientEndColor.copy(alpha = 0.2f)
                )
            ))
            .padding(horizontal = 8.dp, vertical = 0.dp),
        color = color,
        fontSize = fontSize,
        fontFamily = duoGuan
    )
}
