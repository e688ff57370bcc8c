/*
 * Draws the snackbar content as a rounded white card spanning the available width, with the four
 * toast composables layered in one top-start aligned Box.
 */
package com.synelor.ducduc.ui.components.snackbar

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.SnackbarData
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

@Composable
fun CustomSnackBar(
    data: SnackbarData,
    modifier: Modifier = Modifier
) {
    // 使用 Box 确保子组件在相同位置重叠显示
    Box (
        modifier = modifier
            .clip(RoundedCornerShape(26.dp))
            .background(Color.White)
            .fillMaxWidth(),
        contentAlignment = Alignment.TopStart // 设置子组件从顶部开始对齐
    ) {
        // All four toasts are composed on every call and receive the same SnackbarData, so each
        // draws at the same top-start position within the card.
        GeneratingToast(data = data)
        GenerateFailedToast(data = data)
        GenerateSuccessToast(data = data)
        NoCurrencyToast(data = data)
    }
}
