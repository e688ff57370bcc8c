package com.synelor.ducduc.ui.screens.magicpublish.dialog

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.layout.onPlaced
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.sp
import com.synelor.ducduc.R
import com.synelor.ducduc.ui.fonts.sourceHanRegular
import com.synelor.ducduc.ui.rememberCurrentLanguageState
import com.synelor.ducduc.ui.theme.NPCAtColor
import com.synelor.ducduc.ui.theme.textDefaultColor

// Single-line prompt: "@name" tag followed by the text, with a colon matching the current language.
@Composable
private fun PromptText(text: String, name: String = stringResource(R.string.magic_bun)) {
    val language = rememberCurrentLanguageState()
    // One line without wrapping, so long text is cut with an ellipsis at the end and the leading
    // @name tag stays visible.
    Text(
        text = buildAnnotatedString {
            withStyle(
                style = SpanStyle(
                    color = NPCAtColor,
                    fontSize = 10.sp,
                    fontFamily = sourceHanRegular
                )
            ) {
                append("@${name}")
            }
            // Same size and font as the tag; only the color differs.
            withStyle(
                style = SpanStyle(
                    color = textDefaultColor,
                    fontSize = 10.sp,
                    fontFamily = sourceHanRegular
                )
            ) {
                // Only an exact "zh" gets the full-width colon with no space; every other value,
                // including regional variants like "zh-CN", falls back to an ASCII colon plus
                // space.
                append(
                    when (language.first) {
                        "zh" -> "：${text}"
                        else -> ": ${text}"
                    }
                )
            }
        },
        maxLines = 1,
        softWrap = false,
        overflow = TextOverflow.Ellipsis,
        textAlign = TextAlign.Center,
        lineHeight = 14.sp,
        modifier = Modifier
            .graphicsLayer(alpha = 0.6f)
            .onPlaced { layoutCoordinates ->
            }
    )
}
