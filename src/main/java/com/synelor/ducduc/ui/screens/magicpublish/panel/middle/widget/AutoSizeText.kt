/*
 * Renders a Text that shrinks its font one sp per layout pass until the text stops overflowing or
 * reaches minFontSize. The layout callback lowers the remembered fontSize, which recomposes Text
 * and runs another layout. Until a pass fits or hits the floor, the text is drawn at alpha 0;
 * readyToDraw then reveals it, and only at the floor does overflow switch to ellipsis.
 */
package com.synelor.ducduc.ui.screens.magicpublish.panel.middle.widget

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.text.TextLayoutResult
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.sp

/**
 * 🚀 AutoSizeText
 *
 * 🔥 核心要点：
 * 1. 使用 softWrap = false，不做自动换行。
 * 2. 只要未达底线，就在 onTextLayout 中逐步缩小字号，不出省略号。
 * 3. 底线一到，启用尾部截断 (Ellipsis)，并关掉 alpha 遮罩，直接显示文字。
 */
@Composable
fun AutoSizeText(
    text: String,
    modifier: Modifier = Modifier,
    color: Color = Color.Unspecified,
    fontFamily: FontFamily? = null,
    textAlign: TextAlign? = null,
    maxLines: Int = Int.MAX_VALUE,
    maxFontSize: Float = 14f,
    minFontSize: Float = 14f
) {
    // Only the layout callback lowers this. With max 18 and min 14, if the text overflows at 18
    // and 17 but fits at 16, three layouts run: 18, 17, 16.
    var fontSize by remember { mutableStateOf(maxFontSize) }
    var readyToDraw by remember { mutableStateOf(false) }

    val onTextLayout = remember(minFontSize) {
        { result: TextLayoutResult ->
            if (result.hasVisualOverflow && fontSize > minFontSize) {
                // 如果出界了，且字体还可以缩小（达不到底线），继续缩小一号
                fontSize = (fontSize - 1).coerceAtLeast(minFontSize)
            } else {
                // 没有出界，或者已经达到我们要求的底线了！
                // 立即掀开遮罩幕布，允许渲染当前的结果（哪怕带有省略号）
                readyToDraw = true
            }
        }
    }

    // With softWrap off, a line that is too long overflows sideways instead of wrapping, and
    // hasVisualOverflow reports that to the callback.
    Text(
        text = text,
        modifier = modifier.then(
            if (readyToDraw) Modifier else Modifier.graphicsLayer { alpha = 0f }
        ),
        color = color,
        fontSize = fontSize.sp,
        fontWeight = androidx.compose.ui.text.font.FontWeight.Normal,
        fontFamily = fontFamily,
        textAlign = textAlign,

        // 🌟 当字体大于底线时，用 Visible。
        // 一旦字体到达最小底线，启用 Ellipsis 截断。
        overflow = if (fontSize <= minFontSize) TextOverflow.Ellipsis else TextOverflow.Visible,

        // 🌟 关闭自动换行，只通过缩小字号来适应宽度。
        softWrap = false,

        maxLines = maxLines,
        onTextLayout = onTextLayout,
    )
}
