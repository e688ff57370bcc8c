/*
 * Builds a one-face FontFamily from the duoguan resource and declares that face as FontWeight.Thin
 * for weight matching.
 */
package com.synelor.ducduc.ui.fonts

import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import com.synelor.ducduc.R

val DuoGuan = FontFamily(
    Font(
        R.font.duoguan,
        FontWeight.Thin,
    )
)
