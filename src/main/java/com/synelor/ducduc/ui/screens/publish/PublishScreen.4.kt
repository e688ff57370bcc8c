package com.synelor.ducduc.ui.screens.publish

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.tooling.preview.PreviewLightDark
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import com.synelor.ducduc.R
import com.synelor.ducduc.ui.SharedViewModel
import com.synelor.ducduc.ui.fonts.duoGuan
import com.synelor.ducduc.ui.modifiers.noEffectClickable
import com.synelor.ducduc.ui.theme.forkButtonBgGradientEndColor
import com.synelor.ducduc.ui.theme.forkButtonBgGradientStartColor
import com.synelor.ducduc.ui.theme.forkButtonBorderGradientEndColor
import com.synelor.ducduc.ui.theme.forkButtonBorderGradientStartColor
import com.synelor.ducduc.ui.theme.tagShape
import com.synelor.ducduc.ui.theme.textDefaultColor

@PreviewLightDark
@Composable
fun PreviewSelectedTag() {
    SelectedTag("test")
}

// A selected tag chip shown as "#tag" with a close icon; tapping it reports the tag.
@Composable
fun SelectedTag(
    tag: String,
    modifier: Modifier = Modifier,
    onClick: ((String) -> Unit)? = null,
) {
    // The whole chip, close icon included, is one tap target. When onClick is null a tap still
    // registers but does nothing.
    Box(
        modifier = modifier.wrapContentSize().noEffectClickable { onClick?.invoke(tag) },
        contentAlignment = Alignment.TopStart
    ) {
        // Modifier order matters here: the border is drawn before clip so its outline stays whole,
        // and the background comes before padding so the gradient fills the padded area too.
        Row(
            modifier = Modifier
                .align(Alignment.Center)
                .border(
                    width = 1.5.dp,
                    brush = Brush.verticalGradient(
                        listOf(
                            forkButtonBorderGradientStartColor.copy(alpha = 0.12f),
                            forkButtonBorderGradientEndColor.copy(alpha = 0.12f)
                        )
                    ),
                    shape = tagShape
                )
                .clip(tagShape)
                .background(
                    Brush.verticalGradient(
                        listOf(
                            forkButtonBgGradientStartColor.copy(alpha = 0.2f),
                            forkButtonBgGradientEndColor.copy(alpha = 0.2f)
                        )
                    )
                )
                .padding(horizontal = 8.dp, vertical = 4.dp),
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The "#" is added only for display, so callers pass the bare tag and onClick gets it
            // back without the prefix.
            Text(
                text = "#$tag",
                color = textDefaultColor.copy(0.8f),
                fontSize = 9.sp,
                fontFamily = duoGuan,
                lineHeight = 12.sp,
            )
            // contentDescription is null because the icon has no click of its own; the tap is
            // handled by the enclosing Box.
            Icon(
                painter = painterResource(R.drawable.close_svg), contentDescription = null, modifier = Modifier.size(
                    12.dp
                ), tint = textDefaultColor
            )
        }
    }
}

@PreviewLightDark
@Composable
fun PreviewTagSheetContent() {
    val publishViewModel: PublishViewModel = hiltViewModel()
    val sharedViewModel: SharedViewModel = hiltViewModel()
    TagSheetContent(sharedViewModel, publishViewModel, {}, false)
}
