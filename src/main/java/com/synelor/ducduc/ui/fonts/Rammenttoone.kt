/*
 * Turns the rammettoone font resource into a one-face Compose FontFamily declared at normal
 * weight.
 */
package com.synelor.ducduc.ui.fonts

import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import com.synelor.ducduc.R

val RammettoOne = FontFamily(
    Font(R.font.rammettoone,
        FontWeight.Normal,)
)
