/*
 * Shows a category's nameZh as a tab label with gap minus 16 dp of padding on each side. Each time
 * the text is laid out, it stores the measured width in the shared map under the tab's index.
 */
package com.synelor.ducduc.ui.screens.canvasitems

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.synelor.ducduc.network.response.StickerCategory

// 标签文字，布局后记录该索引的文字宽度
@Composable
private fun StickerTabLabel(
    item: StickerCategory,
    gap: Float,
    fontFamily: FontFamily,
    textWidths: MutableMap<Int, Float>,
    index: Int
) {
    // The stored width is the text layout size in pixels, so it leaves out the padding. A null
    // nameZh renders as empty text.
    Text(
        item.nameZh ?: "",
        modifier = Modifier.padding(
            start = (gap - 16f).dp,
            top = 0.dp,
            end = (gap - 16f).dp,
            bottom = 0.dp
        ),
        fontSize = 14.sp,
        fontFamily = fontFamily,
        lineHeight = 14.sp * 1.1f,
        onTextLayout = { result -> textWidths[index] = result.size.width.toFloat() }
    )
}
