/*
 * Turns a backdrop scaffold's swipe progress into one value from 0 to 1, chosen by whether the
 * backdrop is settled or moving and whether Revealed is the target.
 */
package com.synelor.ducduc.utils

import androidx.compose.material.BackdropScaffoldState
import androidx.compose.material.BackdropValue
import kotlin.math.absoluteValue

fun normalizeBackdropProgress(backdropState: BackdropScaffoldState): Float {
        // The unclamped magnitude is what gets compared against 1
        val absProgress = (backdropState.progress(backdropState.currentValue, backdropState.targetValue)).absoluteValue
        // Clamping keeps every branch's result, including 1 - p, within 0 to 1.
        var progressValue = absProgress.coerceIn(0f..1f)
    progressValue = when {
            backdropState.targetValue != backdropState.currentValue -> {
                    // Moving toward Revealed inverts the value, so progress 0.3 gives 0.7; moving
                    // the other way returns 0.3 as it is.
                    if (backdropState.targetValue == BackdropValue.Revealed) 1 - progressValue
                    else progressValue
                    }
                    backdropState.targetValue == backdropState.currentValue -> {
                            if (backdropState.targetValue == BackdropValue.Revealed) {
                                    // Settled on Revealed, a magnitude of exactly 1 gives 0; any
                                    // other value passes through.
                                    if (absProgress == 1f) 0f else progressValue
                                    } else {
                                            // Settled on the other value, the result is inverted
                                            // unless the magnitude is exactly 1, so 0.4 gives 0.6.
                                            if (absProgress != 1f) 1 - progressValue else progressValue
                                            }
                                            }
                                            else -> {
            if (backdropState.progress(backdropState.currentValue, backdropState.targetValue) >= 0f) progressValue
                    else (1f + backdropState.progress(backdropState.currentValue, backdropState.targetValue)).coerceIn(0f..1f)
                    }
                    }
                        return progressValue
    }
