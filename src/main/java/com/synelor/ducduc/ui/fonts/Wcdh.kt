/*
 * Exposes the wcdh font resource as the WDCH FontFamily with one normal-weight face.
 */
package com.synelor.ducduc.ui.fonts

import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import com.synelor.ducduc.R

val WDCH = FontFamily(
    Font(R.font.wcdh, FontWeight.Normal)
)
