
/*
 * Defines a fixed offset one million units up and left, beyond any screen.
 */
package com.synelor.ducduc.ui.tutorial

import androidx.compose.ui.geometry.Offset

val OffscreenOffset = Offset(-1_000_000f, -1_000_000f)
