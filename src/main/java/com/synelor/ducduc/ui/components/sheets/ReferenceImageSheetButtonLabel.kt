/*
 * Picks the text for the reference-image sheet's button from the selected reference type and
 * whether an image of that type is already set, then draws it as white, bold, 14sp text.
 */
package com.synelor.ducduc.ui.components.sheets

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.sp

import com.synelor.ducduc.R
import com.synelor.ducduc.ui.fonts.sourceHanBold

@Composable
fun ReferenceImageSheetButtonLabel(
    type: MutableState<String>,
    ipImageUrl: MutableState<String>,
    styleImageUrl: MutableState<String>
) {
    // A reference of the selected kind is already set
    val isShownRef = (type.value == "ip" && ipImageUrl.value.isNotEmpty()) ||
            (type.value == "style" && styleImageUrl.value.isNotEmpty())
    // For example, type "style" with a non-empty styleImageUrl shows the change label, and with an
    // empty one it shows the add-style label. Any type other than "ip" falls through to the
    // add-style label.
    val label = if (isShownRef) {
        stringResource(R.string.change_another_ref)
    } else if (type.value == "ip") {
        stringResource(R.string.add_character_ref)
    } else {
        stringResource(R.string.add_style_ref)
    }

    Text(
        label,
        color = Color(0xFFFFFFFF),
        fontSize = 14.sp,
        fontFamily = sourceHanBold
    )
}
