/*
 * Draws outlined text by stacking two Text layers in one custom Layout: a stroke-only copy
 * underneath and a filled copy on top. Both layers get the same text, font, size, alignment, line
 * height and line limits, so their glyphs line up exactly. The measure policy measures both
 * children with the same, optionally narrowed, constraints and places them at the origin. The two
 * previews show the composable directly and the image returned by StrokeTextConverter.
 */
package com.synelor.ducduc.ui.screens.canvasitems

import androidx.compose.foundation.Image
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.StrokeJoin
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.layout.Layout
import androidx.compose.ui.layout.MeasurePolicy
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.synelor.ducduc.ui.fonts.DZJianghuZhaoPaiHei
import com.synelor.ducduc.ui.fonts.SourceHanMedium

/**
 * When strokeColor is null, only the fill layer is emitted. Null textColor, fontFamily, textAlign
 * and fontStyle fall back to White, SourceHanMedium, Left and Normal, and a null strokeWidth falls
 * back to defaultStrokeWidth.
 */
@Composable
fun StrokeText(
    text: String = "",
    strokeColor: Color? = null, // 为null时，不画边框
    lineHeight: TextUnit = TextUnit.Unspecified,
    textColor: Color? = Color.White,
    fontSize: TextUnit = defaultTextSize.sp,
    fontFamily: FontFamily? = SourceHanMedium,
    textAlign: TextAlign? = TextAlign.Left,
    maxWidth: Dp? = null,
    fontStyle: FontStyle? = null,
    maxLines: Int = Int.MAX_VALUE,
    overflow: TextOverflow = TextOverflow.Clip,
    strokeWidth: Float? = defaultStrokeWidth,
) {
    val density = LocalDensity.current
    // strokeWidth is read as dp and converted to pixels, so 2f at density 3 gives a 6px stroke.
    // The stroke straddles each glyph outline, and the fill layer drawn over it covers the inner
    // half.
    val strokeWidthPx = with(density) { (strokeWidth ?: defaultStrokeWidth).dp.toPx() }

    // The policy is remembered and keyed only on density and maxWidth, because those are the only
    // values it reads. Every other parameter reaches the children through content.
    val measurePolicy = remember(density, maxWidth) {
        MeasurePolicy { measurables, constraints ->
            // 限制约束宽度
            val adjustedConstraints = maxWidth?.let {
                // The cap never widens the parent's bound. At density 2, 70.dp becomes 140px, so a
                // parent max of 300 is cut to 140, while a parent max of 100 stays 100.
                constraints.copy(
                    maxWidth = minOf(constraints.maxWidth, with(density) { it.toPx() }.toInt())
                )
            } ?: constraints

            // 测量所有子节点
            val placeables = measurables.map { measurable ->
                measurable.measure(adjustedConstraints)
            }

            // 计算最终尺寸（取所有测量结果的最大宽高）
            val width = placeables.maxOf { it.width }
            // maxOf would throw on an empty list, but the fill Text is always emitted, so there is
            // at least one placeable.
            val height = placeables.maxOf { it.height }

            // Children are placed in content order, so the stroke layer is drawn first and the
            // fill layer lands on top of it.
            layout(width, height) {
                // 放置所有子节点（覆盖在同一位置）
                placeables.forEach { placeable ->
                    placeable.place(0, 0)
                }
            }
        }
    }

    Layout(
        content = {
            if (strokeColor != null) {
                Text(
                    text = text,
                    overflow = overflow,
                    maxLines = maxLines,
                    style = TextStyle(
                        color = strokeColor,
                        fontSize = fontSize,
                        fontStyle = fontStyle ?: FontStyle.Normal,
                        fontFamily = fontFamily ?: SourceHanMedium,
                        drawStyle = Stroke(width = strokeWidthPx, join = StrokeJoin.Round),
                        textAlign = textAlign ?: TextAlign.Left,
                        lineHeight = when(lineHeight){
                            // An unspecified line height becomes defaultLineHeight.sp in both
                            // layers, which keeps their line breaks and line positions identical.
                            TextUnit.Unspecified -> defaultLineHeight.sp
                            else -> lineHeight
                        }
                    )
                )
            }

            Text(
                text = text,
                overflow = overflow,
                maxLines = maxLines,
                style = TextStyle(
                    color = textColor ?: Color.White,
                    fontSize = fontSize,
                    fontStyle = fontStyle ?: FontStyle.Normal,
                    fontFamily = fontFamily ?: SourceHanMedium,
                    textAlign = textAlign ?: TextAlign.Left,
                    lineHeight = when(lineHeight){
                        TextUnit.Unspecified -> defaultLineHeight.sp
                        else -> lineHeight
                    },
                )
            )

        },
        measurePolicy = measurePolicy
    )
}

/**
 * Shows two lines of right-aligned text with a black outline inside a 70.dp width cap.
 */
@Composable
@Preview
fun PreviewTest(){
    StrokeText(
        text = "描\n边测试文本",
        strokeColor = Color.Black,
        textColor = Color.White,
        fontFamily = DZJianghuZhaoPaiHei,
        textAlign = TextAlign.Right,
        maxWidth = 70.dp
    )
}

@Composable
@Preview
fun PreviewStrokeTextBitmap(){
    // Takes the same styling arguments plus a context and toBitmap = true. The result may be null.
    val bitmap = StrokeTextConverter(
        text = "描\n边测试文本",
        textColor = Color.Red,
        strokeColor = Color.Black,
        fontFamily = DZJianghuZhaoPaiHei,
        textAlign = TextAlign.Right,
        maxWidth = 70.dp,
        toBitmap = true,
        context = LocalContext.current
    )

    // The Image is composed only when a bitmap was returned. Otherwise the preview is empty.
    bitmap?.let {
        Image(
            bitmap = it,
            contentDescription = "文本图片"
        )
    }
}
