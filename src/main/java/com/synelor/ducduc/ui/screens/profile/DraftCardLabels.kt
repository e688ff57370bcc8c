/*
 * Two row-scoped composable labels, one for cancel and one for confirm, draw their text with the
 * same colour, 14sp size and medium font, so the two buttons of a draft card look alike.
 */
package com.synelor.ducduc.ui.screens.profile

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.sp
import com.synelor.ducduc.R
import com.synelor.ducduc.ui.fonts.sourceHanMedium
import com.synelor.ducduc.ui.theme.textDefaultColor

/**
 * Typed as a RowScope extension, so it fits any content slot that expects a row-scoped composable
 * lambda.
 */
val draftCardCancelLabel: @Composable() (RowScope.() -> Unit) = {
    // 取消按钮
    Text(
        text = stringResource(id = R.string.cancel),
        color = textDefaultColor,
        fontSize = 14.sp,
        fontFamily = sourceHanMedium
    )
}
/**
 * Differs from the cancel label only in its string resource, so a style change should be made to
 * both.
 */
val draftCardConfirmLabel: @Composable() (RowScope.() -> Unit) = {
    // 确认按钮
    Text(
        text = stringResource(id = R.string.confirm),
        color = textDefaultColor,
        fontSize = 14.sp,
        fontFamily = sourceHanMedium,
    )
}
