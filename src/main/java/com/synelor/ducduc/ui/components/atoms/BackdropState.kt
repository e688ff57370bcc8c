/*
 * Holds the front layer's upward offset in pixels as snapshot state, the ceiling the layout writes
 * into maxValue, and a fractional remainder in accumulator. Drags arrive through
 * verticalScrollableState and nested scrolls through nestedScrollConnection, and both end in the
 * same delta lambda.
 */
package com.synelor.ducduc.ui.components.atoms

import androidx.compose.foundation.gestures.ScrollableState
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.nestedscroll.NestedScrollConnection
import androidx.compose.ui.input.nestedscroll.NestedScrollSource
import kotlin.math.roundToInt

class BackdropState {

    private val curValueState = mutableIntStateOf(0)
    var value: Int
        get() = curValueState.intValue
        private set(newValue) {
            curValueState.intValue = newValue
        }

    var accumulator = 0f

    fun setCurValue(newValue: Int) {
        value = newValue
    }

    /**
     * Int.MAX_VALUE leaves value unclamped until the first measure pass assigns a real maximum.
     * The setter floors the maximum at 0 and pulls value down to it.
     */
    private var maxValueState = mutableStateOf(Int.MAX_VALUE)

    var maxValue: Int
        get() = maxValueState.value
        internal set(newValue) {
            maxValueState.value = newValue.coerceAtLeast(0)
            if (value > maxValueState.value) {
                value = maxValueState.value
            }
        }


    // Consumes the whole delta unless the target was clamped to the [0, maxValue] range.
    val verticalScrollableState = ScrollableState { delta ->
        val targetValue = value + delta + accumulator
        val newValue = targetValue.coerceIn(0f, maxValue.toFloat())
        val changeValue = newValue - value
        // Only whole pixels reach value, and the rounding remainder is carried in accumulator.
        // Example: value 10, delta 0.4 and accumulator 0.3 give target 10.7, so value becomes 11
        // and accumulator -0.3.
        val changeIntValue = changeValue.roundToInt()
        value += changeIntValue
        accumulator = changeValue - changeIntValue
        if (newValue == targetValue) delta else changeValue
    }

    private fun consume(
        available: Offset
    ): Offset = Offset(0f, - verticalScrollableState.dispatchRawDelta(-available.y))

    internal val nestedScrollConnection = object : NestedScrollConnection {
        override fun onPreScroll(available: Offset, source: NestedScrollSource): Offset = consume(available)
    }

}
