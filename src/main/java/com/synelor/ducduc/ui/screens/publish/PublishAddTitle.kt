/*
 * Shows the add-title prompt as 14sp text in the regular font, with the default text colour at 60%
 * opacity; the string is read from the passed Context.
 */
package com.synelor.ducduc.ui.screens.publish

import android.content.Context

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.sp

import com.synelor.ducduc.R
import com.synelor.ducduc.ui.fonts.sourceHanRegular
import com.synelor.ducduc.ui.theme.textDefaultColor

@Composable
fun PublishAddTitleText(context: Context) {
    Text(
        text = context.getString(R.string.add_title),
        color = textDefaultColor.copy(alpha = 0.6f),
        fontSize = 14.sp,
        fontFamily = sourceHanRegular,
    )
}
