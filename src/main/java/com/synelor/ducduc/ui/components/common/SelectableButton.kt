/*
 * Shows a clickable, centred row with an optional image icon followed by a text label. The caller
 * passes the click handler, icon resource, sizes, text and font size, while colours, font,
 * background and padding have defaults. The component keeps no state of its own, so any selected
 * look must come from the caller passing a different backgroundColor or textColor on
 * recomposition.
 */
package com.synelor.ducduc.ui.components.common

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import com.synelor.ducduc.ui.fonts.RubikRegular

/**
 * iconSize must be passed even when iconRes is non-positive, in which case it is ignored.
 */
@Composable
fun SelectableButton(
    onClick: () -> Unit,
    iconRes: Int,
    iconSize: Dp,
    text: String,
    fontSize: TextUnit,
    textColor: Color = Color.Black,
    fontFamily: FontFamily = RubikRegular,
    backgroundColor:Color = Color.Transparent,
    modifier: Modifier = Modifier,
    padding: Dp = 8.dp
) {
    // Background comes before clickable and padding, so the colour and the click area both include
    // the padding, which only insets the content.
    Row(
        modifier = modifier
            .background(backgroundColor)
            .clickable { onClick() }
            .padding(padding),
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // A non-positive resource id means the button has no icon
        if (iconRes > 0) {
            // The contentDescription is the same fixed text for every button, whatever its label.
            Image(
                painter = painterResource(iconRes),
                contentDescription = "Button Icon",
                modifier = Modifier.size(iconSize)
            )
        }
        // The 4dp start padding separates the label from the icon, but it is also applied when
        // there is no icon, so the label of an icon-less button sits slightly right of centre.
        Text(
            text = text,
            modifier = Modifier.padding(start = 4.dp),
            color = textColor,
            fontSize = fontSize,
            fontFamily = fontFamily
        )
    }
}
