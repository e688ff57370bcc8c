/*
 * Draws a one-line pill-shaped label: a fixed-height Box with a rounded background centers Text
 * set in rubikSemiBold.
 */
package com.synelor.ducduc.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.synelor.ducduc.ui.fonts.rubikSemiBold

@Composable
fun LabelText(
    text: String,
    height: Dp = 15.dp,
    backgroundColor: Color = Color.Gray,
    textColor: Color = Color.White,
    fontSize: Int = 10,
    modifier: Modifier = Modifier,
    horizontalPadding: Dp = 4.dp
) {
    // Corner radius is half the height, so the ends become semicircles (7.5.dp at the default
    // 15.dp); padding comes after background, so it insets the text but not the colored area.
    Box(
        modifier = modifier
            .height(height)
            .background(backgroundColor, RoundedCornerShape(height / 2))
            .padding(horizontal = horizontalPadding),
        contentAlignment = Alignment.Center
    ) {
        // Line height equals font size to keep the line tight within the fixed height, and
        // maxLines = 1 holds it to one row.
        Text(
            text = text,
            color = textColor,
            fontSize = fontSize.sp,
            fontFamily = rubikSemiBold,
            lineHeight = fontSize.sp,
            maxLines = 1
        )
    }
}
