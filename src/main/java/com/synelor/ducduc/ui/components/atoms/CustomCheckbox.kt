package com.synelor.ducduc.ui.components.atoms

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/**
 * A reusable custom checkbox component that allows full control over appearance states.
 *
 * @param checked Whether the checkbox is checked or not
 * @param onCheckedChange Callback when the checked state changes
 * @param modifier Modifier for the checkbox box container
 * @param enabled Whether the checkbox is enabled for interaction
 * @param boxSize The size of the checkbox in dp
 * @param checkedColor Color of the checkbox when checked (fill color)
 * @param borderColor Fill color of the unchecked checkbox and default border color
 * @param checkmarkColor Color of the check mark when the checkbox is checked
 * @param strokeWidth The thickness of the border in dp
 * @param disabledColor Color to use when the checkbox is disabled
 * @param disabledBorderColor Border color to use when the checkbox is enabled and unchecked
 */
@Composable
fun CustomCheckbox(
    checked: Boolean,
    onCheckedChange: ((Boolean) -> Unit)?,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    boxSize: Dp = 20.dp,
    checkedColor: Color = Color(0xFF56D36D),
    borderColor: Color = Color(0x10101033),
    checkmarkColor: Color = Color.White,
    strokeWidth: Dp = 1.dp,
    disabledColor: Color = Color(0x66101010),
    disabledBorderColor: Color = borderColor
) {
    // A null callback disables clicks even when enabled is true, while drawing still uses the
    // enabled colors.
    val isClickable = enabled && onCheckedChange != null

    // Determine colors based on state
    val fillColor = when {
        // Checked wins over enabled, so a disabled checked box keeps checkedColor but gets no
        // checkmark.
        checked -> checkedColor
        enabled -> borderColor
        else -> disabledColor
    }

    // Despite its name, disabledBorderColor is the border used while enabled; disabled boxes use
    // disabledColor for both fill and border.
    val actualBorderColor = if (enabled) disabledBorderColor else disabledColor

    Box(
        modifier = modifier
            .size(boxSize)
            .clickable(
                enabled = isClickable,
                onClick = {
                    onCheckedChange?.invoke(!checked)
                }
            ),
        contentAlignment = Alignment.TopStart
    ) {
        // Draw the background circle and border
        Canvas(modifier = Modifier.size(boxSize)) {
            val actualStrokeWidth = strokeWidth.toPx()
            // The radius is inset by half the stroke so the border stays inside the box: 40px box,
            // 2px stroke gives radius 19, and the stroke reaches exactly 20.
            val boxSizePx = boxSize.toPx()

            // Calculate radius with stroke consideration
            val radius = (boxSizePx / 2) - (actualStrokeWidth / 2)

            // Draw filled circle
            drawCircle(
                color = fillColor,
                radius = radius,
                center = Offset(boxSizePx / 2, boxSizePx / 2)
            )

            // Draw border (only when not checked)
            if (!checked) {
                // With no center given, this circle is centred on the Canvas, which matches the
                // filled circle because the Canvas is boxSize square.
                drawCircle(
                    color = actualBorderColor,
                    radius = radius,
                    style = Stroke(
                        width = actualStrokeWidth,
                        cap = StrokeCap.Round
                    )
                )
            }

            // Draw checkmark if checked and enabled
            if (checked && enabled) {
                // For a 40px box with a 2px border, the stroke is 3px and the points are (12,20),
                // (18,26) and (28,16); both lines share the middle point.
                val checkmarkStroke = actualStrokeWidth * 1.5f

                // Draw first line of checkmark (shorter line)
                drawLine(
                    color = checkmarkColor,
                    start = Offset(boxSizePx * 0.3f, boxSizePx * 0.5f),
                    end = Offset(boxSizePx * 0.45f, boxSizePx * 0.65f),
                    strokeWidth = checkmarkStroke,
                    cap = StrokeCap.Round
                )

                // Draw second line of checkmark (longer line)
                drawLine(
                    color = checkmarkColor,
                    start = Offset(boxSizePx * 0.45f, boxSizePx * 0.65f),
                    end = Offset(boxSizePx * 0.7f, boxSizePx * 0.4f),
                    strokeWidth = checkmarkStroke,
                    cap = StrokeCap.Round
                )
            }
        }
    }
}
