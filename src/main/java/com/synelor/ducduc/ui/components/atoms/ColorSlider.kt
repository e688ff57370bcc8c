/*
 * Shows one labelled channel slider in a row: the first letter of title in color, a continuous
 * Slider filling the remaining width, and the value as a whole number. The slider keeps no state;
 * each drag only reports to onColorChanged, so it moves only when the caller passes the new value
 * back in.
 */
package com.synelor.ducduc.ui.components.atoms

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Slider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

@Composable
fun ColorSlider(
    modifier: Modifier,
    title : String,
    color: Color,
    range: ClosedFloatingPointRange<Float> = 0f .. 255f,
    value: Float,
    onColorChanged: (Float) -> Unit
) {
    Row (
        modifier = modifier,
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // title must be non-empty, because substring(0, 1) throws on an empty string.
        Text(
            text = title.substring(0, 1),
            color = color,
            fontWeight = FontWeight.Bold
        )
        Spacer(modifier = Modifier.width(8.dp))
        Slider(
            value = value,
            onValueChange = {
                onColorChanged(it)
            },
            modifier = Modifier.weight(1f),
            valueRange = range,
            steps = 0,
            onValueChangeFinished = {
            },
        )
        Spacer(modifier = Modifier.width(8.dp))
        // toInt truncates, so 127.9 shows as 127.
        Text(
            text = value.toInt().toString(),
            modifier = Modifier.width(30.dp),
            color = Color.LightGray,
            fontSize = 12.sp
        )


    }
}
