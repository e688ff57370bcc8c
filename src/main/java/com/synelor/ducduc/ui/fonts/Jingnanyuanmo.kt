/*
 * Wraps the jingnanyuanmo font resource as the YuanMo FontFamily, which holds only one
 * normal-weight face.
 */
package com.synelor.ducduc.ui.fonts

import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import com.synelor.ducduc.R

val YuanMo = FontFamily(
    Font(R.font.jingnanyuanmo,
        FontWeight.Normal,)
)
