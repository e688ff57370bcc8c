/*
 * Defines the CHERRYBOM FontFamily from the cherrybombone font resource, registered at normal
 * weight only.
 */
package com.synelor.ducduc.ui.fonts

import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import com.synelor.ducduc.R

val CHERRYBOM = FontFamily(
    Font(R.font.cherrybombone, FontWeight.Normal)
)
