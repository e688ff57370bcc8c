/*
 * Publishes the dzjianghuzhaopaihei font resource as a Compose FontFamily with a single
 * normal-weight face.
 */
package com.synelor.ducduc.ui.fonts

import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import com.synelor.ducduc.R

val DZJianghuZhaoPaiHei = FontFamily(
    Font(R.font.dzjianghuzhaopaihei, FontWeight.Normal)
)
