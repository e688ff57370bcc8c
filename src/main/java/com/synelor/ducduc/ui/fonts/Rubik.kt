/*
 * Provides several one-face Rubik FontFamily values, each pointing at a single bundled Rubik
 * resource with its own declared weight.
 */
package com.synelor.ducduc.ui.fonts

import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import com.synelor.ducduc.R

// Rubik-Semibold.ttf
val RubikSemiItalic = FontFamily(
    Font(R.font.rubik_semibold, FontWeight.W900)
)
/**
 * Uses the same rubik_semibold resource as RubikSemiItalic but declares it SemiBold, so the two
 * families differ only in that weight label.
 */
val RubikSemiBold = FontFamily(
    Font(R.font.rubik_semibold, FontWeight.SemiBold)
)
//Rubik-Regular.ttf
val RubikRegular = FontFamily(
    Font(R.font.rubik_regular, FontWeight.Normal)
)
val RubikLight = FontFamily(
    Font(R.font.rubik_light, FontWeight.Light)
)
val RubikMedium = FontFamily(
    Font(R.font.rubik_medium, FontWeight.Medium)
)
