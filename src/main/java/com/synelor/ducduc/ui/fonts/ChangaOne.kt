/*
 * Exposes the bundled changaone_regular font as a Compose FontFamily containing one regular-weight
 * face for text styles.
 */
package com.synelor.ducduc.ui.fonts

import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import com.synelor.ducduc.R

val ChangaOne = FontFamily(
    Font(
        R.font.changaone_regular,
        FontWeight.Normal,
    )
)
