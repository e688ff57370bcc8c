/*
 * Wraps the bundled adlamdisplay font resource in a Compose FontFamily holding one normal-weight
 * face.
 */
package com.synelor.ducduc.ui.fonts

import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import com.synelor.ducduc.R

val ADLaM = FontFamily(
    Font(R.font.adlamdisplay, FontWeight.Normal)
)
