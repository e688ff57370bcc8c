/*
 * Declares three scale modes; ordinals follow the order FIT, FILL, CROP.
 */
package com.synelor.ducduc.ui.screens.magicpublish

enum class ScaleType { FIT, FILL, CROP }
