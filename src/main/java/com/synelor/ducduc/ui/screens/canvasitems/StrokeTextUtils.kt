/*
 * Renders a string into an ImageBitmap, optionally with a coloured outline behind the fill. A
 * filled TextPaint sets the font, size and colour, and a stroke TextPaint is copied from it. Both
 * are laid out by StaticLayout at the same width and spacing so outline and fill line up. They are
 * drawn onto one bitmap padded for the stroke, and the result is null only when toBitmap is false.
 */
package com.synelor.ducduc.ui.screens.canvasitems

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Typeface
import android.text.Layout
import android.text.StaticLayout
import android.text.TextPaint
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.sp
import androidx.core.content.res.ResourcesCompat
import androidx.core.graphics.createBitmap
import com.synelor.ducduc.R
import com.synelor.ducduc.ui.fonts.DZJianghuZhaoPaiHei
import com.synelor.ducduc.ui.fonts.duoGuan
import com.synelor.ducduc.ui.fonts.sourceHanBold
import com.synelor.ducduc.ui.fonts.sourceHanMedium
import com.synelor.ducduc.ui.fonts.yuanMo
import kotlin.math.ceil

fun StrokeTextConverter(
    text: String,
    strokeColor: Color? = null,
    textColor: Color? = Color.White,
    fontSize: TextUnit = defaultTextSize.sp,
    fontFamily: FontFamily? = sourceHanMedium,
    textAlign: TextAlign? = TextAlign.Left,
    maxWidth: Dp? = null,
    toBitmap: Boolean = false,
    context: Context
): ImageBitmap? {
    if (!toBitmap) return null

    // Density turns dp-based values into pixels, so font size, stroke width, line height and
    // maxWidth all scale alike.
    val scaleFactor = context.resources.displayMetrics.density
    val robustStrokeWidth = defaultStrokeWidth * scaleFactor

    val textPaint = TextPaint().apply {
        color = textColor?.toArgb() ?: Color.White.toArgb()
        textSize = fontSize.value * scaleFactor
        isAntiAlias = true
        // Only the listed FontFamily instances map to bundled fonts; any other family, or null,
        // falls back to the default typeface.
        typeface = when (fontFamily) {
            sourceHanMedium -> ResourcesCompat.getFont(context, R.font.sourcehansanscn_medium)
            sourceHanBold -> ResourcesCompat.getFont(context, R.font.sourcehansanscn_bold)
            DZJianghuZhaoPaiHei -> ResourcesCompat.getFont(context, R.font.dzjianghuzhaopaihei)
            yuanMo  -> ResourcesCompat.getFont(context, R.font.jingnanyuanmo)
            duoGuan -> ResourcesCompat.getFont(context, R.font.duoguan)
            else -> Typeface.DEFAULT
        }
    }

    // Copying textPaint keeps the typeface and size identical, so the outline traces the same
    // glyph shapes as the fill.
    val strokePaint = TextPaint(textPaint).apply {
        style = Paint.Style.STROKE
        strokeWidth = robustStrokeWidth
        color = strokeColor?.toArgb() ?: Color.Black.toArgb()
        strokeJoin = Paint.Join.ROUND
        strokeCap = Paint.Cap.ROUND
    }

    // This is the extra gap that turns the font's natural spacing into the fixed line height, and
    // it can be negative; e.g. a 60px target with 52px fontSpacing adds 8px per line.
    val lineSpacingExtra = (defaultLineHeight * scaleFactor) - textPaint.fontSpacing

    return try {
        // An empty string returns a 1x1 bitmap instead of laying out nothing.
        if (text.isEmpty()) {
            val bitmap = createBitmap(1,1)
            return bitmap.asImageBitmap()
        }

        val constraintWidth = maxWidth?.let { (it.value * scaleFactor).toInt() } ?: Int.MAX_VALUE
        val alignment = when (textAlign) {
            TextAlign.Left -> Layout.Alignment.ALIGN_NORMAL
            TextAlign.Center -> Layout.Alignment.ALIGN_CENTER
            TextAlign.Right -> Layout.Alignment.ALIGN_OPPOSITE
            else -> Layout.Alignment.ALIGN_NORMAL
        }

        val lines = text.split("\n")
        val measuredWidth = lines.maxOfOrNull { line ->
            textPaint.measureText(line)
        } ?: 0f

        // The layout shrink-wraps to the widest explicit line and wraps only when maxWidth is
        // smaller; e.g. lines of 120.4px and 80px with a 200px limit give width 121.
        val staticLayoutWidth = minOf(ceil(measuredWidth).toInt(), constraintWidth)

        val layout = StaticLayout.Builder.obtain(text, 0, text.length, textPaint, staticLayoutWidth)
            .setLineSpacing(lineSpacingExtra, 1.0f)
            .setAlignment(alignment)
            .setIncludePad(true)
            .build()

        // Room for the stroke on every side
        val paddingPx = robustStrokeWidth * 2

        val staticWidth = staticLayoutWidth

        val widthF = (staticWidth + paddingPx).toFloat()
        val heightF = (layout.height + paddingPx).toFloat()

        // Text larger than 4096px on either axis is clipped.
        val bitmapW = widthF.toInt().coerceIn(1, 4096)
        val bitmapH = heightF.toInt().coerceIn(1, 4096)

        val bitmap = createBitmap(bitmapW, bitmapH)

        val canvas = Canvas(bitmap)
        canvas.save()

        // Shifting by half the padding leaves one stroke width clear on the top and left edges.
        val offset = paddingPx / 2f
        canvas.translate(offset, offset)

        // The stroke is drawn first so the fill covers the outline's inner half.
        if (strokeColor != null) {
            val strokeLayout = StaticLayout.Builder.obtain(text, 0, text.length, strokePaint, staticWidth)
                .setLineSpacing(lineSpacingExtra, 1.0f)
                .setAlignment(alignment)
                .setIncludePad(true)
                .build()
            strokeLayout.draw(canvas)
        }

        layout.draw(canvas)
        canvas.restore()

        bitmap.asImageBitmap()
    } catch (e: Exception) {
        e.printStackTrace()
        val bitmap = createBitmap(1,1)
        bitmap.asImageBitmap()
    }
}
