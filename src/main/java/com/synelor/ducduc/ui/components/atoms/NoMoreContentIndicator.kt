/*
 * Shows a full-width, centered footer line of small text at 40% opacity with 16dp of vertical
 * padding, telling the user there is no more data. The text defaults to the app's string resource
 * and can be overridden.
 */
package com.synelor.ducduc.ui.components.atoms

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.synelor.ducduc.R
import com.synelor.ducduc.ui.fonts.sourceHanRegular

@Composable
fun NoMoreDataIndicator(
    text: String = stringResource(R.string.no_more_data_indicator),
    modifier: Modifier = Modifier,
) {
    // The caller's modifier comes first in the chain, so fillMaxWidth and the padding are added
    // after whatever it sets.
    Text(
        text = text,
        modifier = modifier
            .fillMaxWidth()
            .padding(vertical = 16.dp),
        color = Color(0xFF302F32).copy(alpha = 0.4f),
        fontSize = 10.sp,
        fontFamily = sourceHanRegular,
        textAlign = TextAlign.Center,
    )
}
