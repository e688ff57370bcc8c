/*
 * Draws outlined text by emitting the same string twice: a Text stroked with textColor and
 * carrying the shadow, then a plain bold Text filled with strokeColor. The two overlap only when
 * the caller places them in a container that stacks its children.
 */
package com.synelor.ducduc.ui.components.atoms

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shadow
import androidx.compose.ui.graphics.StrokeJoin
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.sp
import com.synelor.ducduc.ui.fonts.yuanMo

/**
 * With the defaults (strokeWidth 0, transparent textColor and shadowColor), the stroke pass draws
 * nothing, so only the fill is visible.
 */
@Composable
fun StrokeText(
    text: String = "",
    fontFamily: FontFamily = yuanMo,
    strokeColor: Color = Color.White,
    fontSize: TextUnit = 16.sp,
    strokeWidth: Float = 0f,
    shadowOffset: Offset = Offset(0f, 0f),
    textColor: Color = Color.Transparent,
    shadowColor: Color = Color.Transparent,
    shadowBlur: Float = 0f,
) {

    val fontWeight: FontWeight = FontWeight.Bold

    // Round joins keep the outline from spiking at sharp glyph corners.
    val strokeStyle = Stroke(
        width = strokeWidth,
        join = StrokeJoin.Round,
    )

    // Only this style carries the shadow and stroke, so the fill pass gets neither.
    val commonStyle = TextStyle(
        shadow = Shadow(
            color = shadowColor,
            offset = shadowOffset,
            blurRadius = shadowBlur
        ),
        drawStyle = strokeStyle,
        color = textColor,
    )

    // Outline pass, drawn underneath the filled text
    Text(
        text = text,
        fontSize = fontSize,
        fontWeight = fontWeight,
        fontFamily = fontFamily,
        style = commonStyle,
    )

    // Fill pass
    Text(
        text = text,
        color = strokeColor,
        fontSize = fontSize,
        fontWeight = FontWeight.Bold,
        fontFamily = fontFamily
    )

}
