/*
 * Carries a per-unit value together with origin and remix widths, all as floats.
 */
package com.synelor.ducduc.ui.screens.recommend

data class WidthCalculationResult(
    val perUnit: Float,
    val originWidth: Float,
    val remixWidth: Float,
)
