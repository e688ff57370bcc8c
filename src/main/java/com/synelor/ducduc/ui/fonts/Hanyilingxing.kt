/*
 * Exposes the hanyilingxing font resource as a single-face Compose FontFamily registered at normal
 * weight.
 */
package com.synelor.ducduc.ui.fonts

import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import com.synelor.ducduc.R

val HanYiLingXing = FontFamily(
    Font(
        R.font.hanyilingxing,
        FontWeight.Normal,
    )
)
