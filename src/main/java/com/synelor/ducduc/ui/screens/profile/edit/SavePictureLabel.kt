/*
 * Shows the save-picture string resource as white 14 sp text in SourceHanMedium. As a RowScope
 * extension, it is called only where a RowScope receiver is in scope, such as a Row's content.
 */
package com.synelor.ducduc.ui.screens.profile.edit

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.sp
import com.synelor.ducduc.R
import com.synelor.ducduc.ui.fonts.SourceHanMedium

@Composable
internal fun RowScope.SavePictureLabel() {
    Text(
        text = stringResource(R.string.save_picture),
        color = Color.White,
        fontSize = 14.sp,
        fontFamily = SourceHanMedium
    )
}
