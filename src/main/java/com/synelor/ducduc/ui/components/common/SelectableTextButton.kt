/*
 * Shows one line of text inside a padded, clickable row with a background colour behind it. Any
 * tap on the row, padding included, calls onClick. Text colour, size, font and background come
 * from the caller; by default the background is transparent and the text is black.
 */
package com.synelor.ducduc.ui.components.common

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp

import com.synelor.ducduc.ui.fonts.RubikRegular

@Composable
fun SelectableTextButton(
    onClick: () -> Unit,
    text: String,
    fontSize: TextUnit,
    color: Color = Color.Black,
    fontFamily: FontFamily = RubikRegular,
    backgroundColor: Color = Color.Transparent,
    modifier: Modifier = Modifier,
) {
    // The caller's modifier comes first, then the background, so the fill also covers the 8dp
    // padding and the whole padded area responds to clicks.
    Row (
        modifier = modifier
            .background(backgroundColor)
            .clickable { onClick() }
            .padding(8.dp),
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The extra 4dp start padding means the text starts 12dp from the left edge but ends 8dp
        // from the right.
        Text(text = text, color = color, fontSize = fontSize, fontFamily = fontFamily, modifier = Modifier.padding(start = 4.dp))
    }
}
