/*
 * Declares four aspect ratio constants, whose ordinals follow declaration order.
 */
package com.synelor.ducduc.ui.screens.profile.edit

enum class AspectRatio {
    FREE, SQUARE, LANDSCAPE, PORTRAIT
}
