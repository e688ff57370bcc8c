/*
 * Shows a design-time preview of a fixed-size input row, built as three pieces side by side: a
 * rounded chip with an add icon and the role label, a faint slash divider, and an outlined text
 * field that takes the remaining width. The field's value is always empty and its change handler
 * drops every edit, so it only ever shows its placeholder. Each size is a fixed dp value, so the
 * widths add up to exactly the outer row.
 */
package com.synelor.ducduc.ui.screens.magicpublish.panel.middle.template

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.synelor.ducduc.R
import com.synelor.ducduc.ui.fonts.sourceHanMedium
import com.synelor.ducduc.ui.theme.radiusAllShape
import com.synelor.ducduc.ui.theme.textDefaultColor

@Preview(showBackground = true)
@Composable
private fun PreviewInputComponent() {
    // The clip comes before the background so the translucent tint follows radiusAllShape. Padding
    // comes after size, so it sits inside the 259dp, leaving 251dp for the children.
    Row(
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(4.dp),
        modifier = Modifier
            .clip(radiusAllShape)
            .background(Color(224, 255, 225).copy(alpha = 0.05f))
            .size(width = 259.dp, height = 35.dp)
            .padding(horizontal = 4.dp)
    ) {
        // Padding comes before width, so the 106dp is the content width: with the background
        // applied first, the tinted chip spans 4 + 106 + 4 = 114dp.
        Row(
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically,
            modifier = Modifier
                .clip(RoundedCornerShape(10.dp))
                .background(Color(73, 77, 73))
                .padding(horizontal = 4.dp)
                .height(27.dp)
                .width(106.dp)
        ) {
            // The icon and label share the same 90% white so they read as one control.
            Icon(
                painter = painterResource(R.drawable.add_svg),
                contentDescription = null,
                modifier = Modifier.size(12.dp),
                tint = Color.White.copy(alpha = 0.9f)
            )
            Text(
                text = stringResource(R.string.role),
                fontSize = 12.sp,
                fontFamily = sourceHanMedium,
                color = Color.White.copy(alpha = 0.9f)
            )
        }
        // The 8x20dp slash at 30% alpha only divides the chip from the field visually.
        Icon(
            painter = painterResource(R.drawable.slash_svg),
            contentDescription = null,
            modifier = Modifier.size(8.dp, 20.dp),
            tint = Color.White.copy(alpha = 0.3f)
        )
        // weight(1f) gives the field what is left: 251 - 114 - 8 (slash) - 2×4 (spacing) = 121dp.
        // Because value stays "" and onValueChange ignores input, typed text never appears.
        OutlinedTextField(
            readOnly = false,
            placeholder = {
                Text(
                    text = stringResource(R.string.please_enter).replace("｜", "\n"),
                    fontSize = 12.sp,
                    fontFamily = sourceHanMedium,
                    color = Color.Black
                )
            },
            value = "",
            onValueChange = { },
            modifier = Modifier
                .clip(radiusAllShape)
                .height(32.dp)
                .weight(1f),
            singleLine = false,
            colors = OutlinedTextFieldDefaults.colors(
                disabledTextColor = textDefaultColor,
                focusedContainerColor = Color.Black.copy(alpha = 0.4f),
                unfocusedContainerColor = Color.Black.copy(alpha = 0.4f),
                focusedBorderColor = Color.Transparent,
                unfocusedBorderColor = Color.Transparent,
                disabledBorderColor = Color.Transparent
            ),
            maxLines = 1
        )
    }
}
