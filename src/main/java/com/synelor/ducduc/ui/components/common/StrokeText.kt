/*
 * Draws a string centered in its box with an outline by painting the same text twice on the native
 * Android canvas: first as a stroke in strokeColor, then as a fill in fillColor on top. The
 * composable builds a Paint from the font arguments, and the two private helpers turn the Compose
 * family, weight and style into an Android Typeface.
 */
package com.synelor.ducduc.ui.components.common

import android.content.Context
import android.graphics.Paint
import android.graphics.Typeface
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.Box
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.drawIntoCanvas
import androidx.compose.ui.graphics.nativeCanvas
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.sp

@Composable
fun StrokeText(
    text: String,
    modifier: Modifier = Modifier,
    fontSize: TextUnit = 16.sp,
    fontFamily: FontFamily? = null,
    fontStyle: FontStyle = FontStyle.Normal,
    fontWeight: FontWeight? = null,
    fillColor: Color,
    strokeColor: Color = Color.White,
    strokeWidth: Float = 4f
) {
    val context = LocalContext.current
    
    Box(modifier = modifier) {
        Canvas(modifier = Modifier.matchParentSize()) {
            
            // The Paint is created inside the draw lambda, so it is rebuilt on each draw pass.
            val paint = Paint().apply {
                isAntiAlias = true
                textSize = fontSize.toPx()
                textAlign = Paint.Align.CENTER
                typeface = createTypefaceSafely(context, fontFamily, fontWeight, fontStyle)
            }

            val xPos = size.width / 2f
            // Centers the glyphs vertically: ascent is negative and descent positive, so their
            // half-sum is the offset from the baseline to the text's middle; for example, ascent
            // -30 and descent 8 in a 100px-high box give a baseline at 50 + 11 = 61.
            val yPos = size.height / 2f - (paint.ascent() + paint.descent()) / 2f

            drawIntoCanvas { canvas ->
                val nativeCanvas = canvas.nativeCanvas
                
                // --- 1. DRAW STROKE ---
                paint.style = Paint.Style.STROKE
                // The stroke straddles the glyph outline, so only half of strokeWidth stays
                // visible outside the fill drawn over it.
                paint.strokeWidth = strokeWidth
                paint.color = strokeColor.toArgb()
                nativeCanvas.drawText(text, xPos, yPos, paint)

                // --- 2. DRAW FILL ---
                paint.style = Paint.Style.FILL
                // The fill is drawn second so it covers the inner half of the stroke; reversing
                // the order would hide the fill edges under the outline.
                paint.color = fillColor.toArgb()
                nativeCanvas.drawText(text, xPos, yPos, paint)
            }
        }
    }
}

private fun createTypefaceSafely(
    context: Context, 
    family: FontFamily?, 
    weight: FontWeight?, 
    fontStyle: FontStyle
): Typeface {
    // Any family other than null or Default loads the same bundled asset font, whatever family was
    // passed; weight and style are applied only when that load throws or no custom family is
    // given.
    return if (family != null && family != FontFamily.Default) {
        try {
            Typeface.createFromAsset(context.assets, "fonts/rubik_semi_italic.ttf")
        } catch (e: Exception) {
            // Fallback: Apply standard Android styling
            Typeface.create(Typeface.DEFAULT, getStyleInt(weight, fontStyle))
        }
    } else {
        // System Default fallback
        Typeface.create(Typeface.DEFAULT, getStyleInt(weight, fontStyle))
    }
}

// Helper to calculate Android Typeface Style Int
private fun getStyleInt(weight: FontWeight?, style: FontStyle): Int {
    val effectiveWeight = weight ?: FontWeight.Normal
    
    // Only weights of 700 and above count as bold, so SemiBold (600) maps to a normal-weight
    // typeface.
    val isBold = effectiveWeight.weight >= FontWeight.Bold.weight
    val isItalic = style == FontStyle.Italic
    
    return when {
        isBold && isItalic -> Typeface.BOLD_ITALIC
        isBold -> Typeface.BOLD
        isItalic -> Typeface.ITALIC
        else -> Typeface.NORMAL
    }
}
