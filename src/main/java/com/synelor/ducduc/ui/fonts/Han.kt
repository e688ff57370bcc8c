/*
 * Defines five separate single-face FontFamily values, one per Source Han Sans CN resource file,
 * rather than one family that holds every weight.
 */
package com.synelor.ducduc.ui.fonts

import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import com.synelor.ducduc.R

//思源字体
val SourceHanRegular = FontFamily(
    Font(
        R.font.sourcehansanscn_regular,
        FontWeight.Thin
    )
)
/**
 * Each family holds just one Font, so Compose resolves any requested weight in it to this same
 * file, and the declared weight only labels the face.
 */
val SourceHanMedium = FontFamily(
    Font(
        R.font.sourcehansanscn_medium,
        FontWeight.Medium
    )
)
val SourceHanBold = FontFamily(
    Font(
        R.font.sourcehansanscn_bold,
        FontWeight.Normal
    )
)
val SourceHanLight = FontFamily(
    Font(
        R.font.sourcehansanscn_light,
        FontWeight.Light
    )
)
val SourceHanHeavy = FontFamily(
    Font(
        R.font.sourcehansanscn_heavy,
        FontWeight.Bold
    )
)
