/*
 * Draws a colour preview: a ring painted with a sweep gradient of hues around a solid disc of
 * color, sized from the smaller canvas side so it stays circular and centred.
 */
package com.synelor.ducduc.ui.components.atoms

import androidx.compose.foundation.Canvas
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.Stroke

/**
 * Red sits at both ends so the sweep joins without a seam.
 */
val gradientColors = listOf(
    Color.Red, Color.Magenta, Color.Blue, Color.Cyan, Color.Green, Color.Yellow, Color.Red
)

@Composable
fun ColorWheel(
    color : Color = Color.Black,
    modifier: Modifier = Modifier
) {

    Canvas(
        modifier = modifier
    ) {

        val totalWidth = this.size.width
        val totalHeight = this.size.height
        val radius = minOf(totalWidth, totalHeight) / 2f
        val centerGradient = Offset(totalWidth / 2f, totalHeight / 2f)
        val strokeWidth = radius * 0.15f
        // On a 200x100 canvas this gives radius 50, stroke 7.5 and innerRadius 42.5. The stroke is
        // centred on that radius, so the ring spans 38.75 to 46.25 and stays inside the canvas.
        val innerRadius = radius - strokeWidth

        drawCircle(
            brush = Brush.sweepGradient(
                colors = gradientColors,
                center = centerGradient
            ),
            radius = innerRadius,
            center = centerGradient,
            style = Stroke(width = strokeWidth)
        )

        drawCircle(
            color = color,
            radius = innerRadius * 0.75f,
            center = centerGradient
        )
    }
}
