/*
 * Renders a fixed title string as 14 sp text in the sourceHanMedium font, packaged as a composable
 * no-argument function object.
 */
package com.synelor.ducduc.ui.screens.edit

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.sp
import com.synelor.ducduc.ui.fonts.sourceHanMedium

private class EditScreenTitle(
    private val title: String,
) :
    @Composable
    () -> Unit {
    @Composable
    override fun invoke() {
        Text(
            text = title,
            fontSize = 14.sp,
            fontFamily =
                sourceHanMedium,
        )
    }
}
