/*
 * Defines app-wide Compose colors and two shapes as top-level values that theme and UI code read
 * directly. Each color is an ARGB long whose top byte is alpha, so 0xFF is opaque and 0x00 is
 * fully transparent.
 */
package com.synelor.ducduc.ui.theme

import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

val Purple80 = Color(0xFFD0BCFF)
val PurpleGrey80 = Color(0xFFCCC2DC)
val Pink80 = Color(0xFFEFB8C8)

/**
 * The 80 and 40 tones feed the dark and light color schemes in Theme.kt.
 */
val Purple40 = Color(0xFF6650a4)
val PurpleGrey40 = Color(0xFF625b71)
val Pink40 = Color(0xFF7D5260)

val CommonGrayColor = Color(0xFFf5f5f5)

//layer
val LayerDefaultBgColor = Color(0xFFfafafa)

//text
val TextDefaultColor = Color(0xFF101010)
val TextTitleColor = Color(0xFF101010)
val NpcColor = Color(0xFF966eec)

val TabIndicatorDefaultColor = Color(0xFF101010)

val TabIndicatorDefaultColorNew = Color(0xFFb2ea19)

val TaskMeTuCoin = Color(0XFFffd307)

val AppDefaultBackgroundColor = Color.Transparent

//button
val WatchButtonColor = Color(0xFF1ac503)


val AppDefaultBackgroundGradientStartColor1 = Color(0xFFdbedd9)
val AppDefaultBackgroundGradientStartColor2 = Color(0xFFd9d9d9)
val AppDefaultBackgroundGradientEndColor1 = Color(0xFFe6dcf4)
/**
 * Alpha 0x00 makes this end of the gradient fully transparent.
 */
val AppDefaultBackgroundGradientEndColor2 = Color(0x00000000)

val TextDefaultStrokeColor = Color(0xFF17b102)

val ForkButtonBgGradientStartColor = Color(0xFF73db3a)
val ForkButtonBgGradientEndColor = Color(0XFF2fd98f)
val ForkButtonBorderGradientStartColor = Color(0XFF85a875)
val ForkButtonBorderGradientEndColor = Color(0XFF659e7b)

/**
 * The copy replaces the opaque alpha, so the shadow draws at 45% opacity.
 */
val ForkButtonTextShadowColor = Color(0XFFd4f6ff).copy(alpha = 0.45f)

//textField
val TextFieldDefaultContainerColor = Color(0XFFf4f4f4)

val NPCAtColor = Color(0xFF966eec)

val SubstractDefaultColor = Color(0xFF2fd98f)

val SubStractRemixColor = Color(0XFFe8c721)


val ActiveGreen = Color(0xFF56D36D)

/**
 * RoundedCornerShape clamps the radius to half the shorter side, so 999.dp gives any shape fully
 * rounded ends.
 */
val RadiusAllShape = RoundedCornerShape(999.dp)
/**
 * Corners run topStart, topEnd, bottomEnd, bottomStart, so diagonal corners match at 18dp and 9dp.
 */
val TagShape = RoundedCornerShape(18.dp, 9.dp, 18.dp, 9.dp)


val CommonButtonColor = Color(0XFFc5ff00)
val TextMainColor = Color(0XFF101010)
/**
 * Alpha 0x88 is 136/255, which is about 53% opacity over the main text color.
 */
val TextSubColor = Color(0X88101010)
val TextProfileTopColor = Color(0XFFFFFFFF)
val TextHightLightColor = Color(0XFF09B4FE)

val BorderColor = Color(0XFFEAEAEA)


// background gray color
val BGGrayColor = Color(0XFFEDEDED)

val LabelBgGreen = Color(0XFFB2EA19)
val LabelBgRed = Color(0XFFFF5D2B)
