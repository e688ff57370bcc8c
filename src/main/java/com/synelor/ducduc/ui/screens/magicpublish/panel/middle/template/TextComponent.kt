/*
 * Renders a template form component's text as centred 14sp regular text in near-black. A null text
 * shows as an empty string.
 */
package com.synelor.ducduc.ui.screens.magicpublish.panel.middle.template

import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.sp
import com.synelor.ducduc.network.response.TemplateFormComponent
import com.synelor.ducduc.ui.fonts.sourceHanRegular

@Composable
fun TextComponent(component: TemplateFormComponent) {
    // wrapContentWidth sizes the text to its content, so the centre alignment only lines up
    // wrapped lines against each other.
    Text(
        fontFamily = sourceHanRegular,
        fontWeight = FontWeight.W400,
        fontSize = 14.sp,
        color = Color(16, 16, 16),
        modifier = Modifier.wrapContentWidth(),
        textAlign = TextAlign.Center,
        text = component.text.orEmpty(),
    )
}
