/*
 * Composable wrapper that passes every styling value and the click callback unchanged to
 * topicScreenV2Content, with no state or logic of its own.
 */
package com.synelor.ducduc.ui.screens.topic

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

@Composable
fun TopicScreenV2Lambda4(
    title: String,
    containerColor: Color,
    contentColor: Color,
    strokeWidth: Float,
    borderColor: Color,
    selectedColor: Color,
    horizontalPadding: Float,
    verticalPadding: Float,
    onClick: () -> Unit
) {
    // Padding and stroke width are passed on as raw Floats; no unit conversion happens here.
    topicScreenV2Content(
        title = title,
        containerColor = containerColor,
        contentColor = contentColor,
        strokeWidth = strokeWidth,
        borderColor = borderColor,
        selectedColor = selectedColor,
        horizontalPadding = horizontalPadding,
        verticalPadding = verticalPadding,
        onClick = onClick
    )
}
