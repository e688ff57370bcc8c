/*
 * Groups default sizes, padding, stroke and text constants shared across this package.
 */
package com.synelor.ducduc.ui.screens.canvasitems

val ItemBoxIndicatorSize = 24
val ItemBoxPadding = 36

val defaultStrokeWidth = 1f
val defaultLineHeight = 30f

val defaultTextSize = 18f

val StickerDefaultSize = 120f
