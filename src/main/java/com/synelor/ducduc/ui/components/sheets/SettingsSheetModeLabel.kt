/*
 * Draws the label of a mode dropdown: the selected mode text followed by a small down-arrow, both
 * in the same translucent grey.
 */
package com.synelor.ducduc.ui.components.sheets

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.KeyboardArrowDown
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.synelor.ducduc.ui.fonts.sourceHanMedium

@Composable
internal fun RowScope.ButtonContent(
    selectedMode: MutableState<String>
) {
        // Reading selectedMode.value here makes the label recompose whenever the owner of that
        // state changes the mode.
        Text(
            text = selectedMode.value,
            fontFamily = sourceHanMedium,
            fontSize = 12.sp,
            color = Color(0x993F3C44)
        )
        // The null content description keeps the arrow out of accessibility output, since the text
        // beside it already shows the mode.
        Icon(
            Icons.Default.KeyboardArrowDown,
            null,
            modifier = Modifier.size(16.dp),
            tint = Color(0x993F3C44)
        )
}
