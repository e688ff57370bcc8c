/*
 * A slide-to-confirm bar: a horizontal draggable on the whole bar moves a circular knob, tracked
 * as a pixel offset clamped between zero and the knob's maximum travel. That maximum comes from
 * the bar width stored by onSizeChanged, so the knob cannot move before the first layout. When the
 * drag stops, the offset is compared with the maximum; only a knob that reached the end fires
 * onConfirmed. The offset then resets to zero either way.
 */
package com.synelor.ducduc.ui.screens.publish

import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.Orientation
import androidx.compose.foundation.gestures.draggable
import androidx.compose.foundation.gestures.rememberDraggableState
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.synelor.ducduc.ui.fonts.sourceHanMedium
import com.synelor.ducduc.ui.theme.RadiusAllShape
import com.synelor.ducduc.ui.theme.commonButtonColor
import com.synelor.ducduc.ui.theme.globalWhiteTextColor
import com.synelor.ducduc.ui.theme.textMainColor
import kotlin.math.roundToInt

/**
 * Slide to confirm: the knob is dragged along the bar under [overlayText]; let go at the far end
 * it calls [onConfirmed], let go anywhere short of it slides back.
 */
@Composable
fun ActionSlider(
    onConfirmed: () -> Unit,
    modifier: Modifier = Modifier,
    overlayText: String,
) {
    val knobSize = 48.dp
    // The knob's travel: the bar less the knob and its 4dp margin on either side.
    val knobSpan = with(LocalDensity.current) { (knobSize + 8.dp).toPx() }
    // Width in pixels. It stays 0 until the first measurement, which keeps maxOffset at 0.
    val barWidth = remember { mutableIntStateOf(0) }
    val offsetX = remember { mutableFloatStateOf(0f) }
    // Example: a 360px bar at density 2 gives a knobSpan of 112px and a maxOffset of 248px. A bar
    // narrower than the span clamps to 0, which also turns off confirmation in onDragStopped.
    val maxOffset = (barWidth.intValue - knobSpan).coerceAtLeast(0f)
    // Movement past either end is dropped by the clamp, so dragging back after overshooting moves
    // the knob at once.
    val dragState = rememberDraggableState { delta ->
        offsetX.floatValue = (offsetX.floatValue + delta).coerceIn(0f, maxOffset)
    }
    Box(
        modifier = modifier
            .fillMaxWidth()
            .height(56.dp)
            .clip(RadiusAllShape)
            .background(textMainColor)
            .onSizeChanged { barWidth.intValue = it.width }
            .draggable(
                state = dragState,
                orientation = Orientation.Horizontal,
                onDragStopped = {
                    if (maxOffset > 0f && offsetX.floatValue >= maxOffset) onConfirmed()
                    offsetX.floatValue = 0f
                }
            ),
        contentAlignment = Alignment.CenterStart
    ) {
        // The label is centred and drawn first, so the knob covers it as it passes over.
        Text(
            text = overlayText,
            color = globalWhiteTextColor,
            fontSize = 14.sp,
            fontFamily = sourceHanMedium,
            modifier = Modifier.align(Alignment.Center)
        )
        // Padding is applied before offset, so offset 0 puts the knob 4dp from the left edge and
        // maxOffset puts it 4dp from the right edge.
        Box(
            modifier = Modifier
                .padding(4.dp)
                .offset { IntOffset(offsetX.floatValue.roundToInt(), 0) }
                .size(knobSize)
                .clip(CircleShape)
                .background(commonButtonColor)
        )
    }
}
