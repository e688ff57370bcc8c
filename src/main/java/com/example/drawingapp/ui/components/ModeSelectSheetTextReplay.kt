/*
 * Stores the text, font, colours, elevation, stroke width and bit fields for a ModeSelectSheetText
 * call. It exposes them as a (Composer, Int) function, so code holding only that function type can
 * run the same call again. Each run gets a fresh composer and change mask.
 */
package com.example.drawingapp.ui.components

import androidx.compose.runtime.Composer
import androidx.compose.ui.text.font.FontFamily

/**
 * All colour and Dp fields, plus flags and defaults, stay constant across invocations, so per-call
 * differences arrive only through changed.
 */
internal class ModeSelectSheetTextReplay(
    private val text: String,
    private val fontFamily: FontFamily,
    private val color: androidx.compose.ui.graphics.Color,
    private val selectedColor: androidx.compose.ui.graphics.Color,
    private val elevation: androidx.compose.ui.unit.Dp,
    private val borderColor: androidx.compose.ui.graphics.Color,
    private val containerColor: androidx.compose.ui.graphics.Color,
    private val contentColor: androidx.compose.ui.graphics.Color,
    private val disabledColor: androidx.compose.ui.graphics.Color,
    private val strokeWidth: androidx.compose.ui.unit.Dp,
    private val flags: Int,
    private val defaults: Int,
) : (Composer, Int) -> Unit {
    /**
     * The expression body compiles only because ModeSelectSheetText returns Unit, matching the
     * declared function type.
     */
    override fun invoke(
        composer: Composer,
        changed: Int,
    ) = ModeSelectSheetText(
        text = text,
        fontFamily = fontFamily,
        color = color,
        selectedColor = selectedColor,
        elevation = elevation,
        borderColor = borderColor,
        containerColor = containerColor,
        contentColor = contentColor,
        disabledColor = disabledColor,
        strokeWidth = strokeWidth,
        flags = flags,
        defaults = defaults,
        composer = composer,
        changed = changed,
    )
}
