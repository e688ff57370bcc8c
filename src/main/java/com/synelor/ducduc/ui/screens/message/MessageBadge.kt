package com.synelor.ducduc.ui.screens.message

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * 未读数角标：为 0 时不显示，超过 99 显示 "99+"。
 */
@Composable
fun MessageBadge(
    messageCount: Int,
    modifier: Modifier = Modifier,
) {
    if (messageCount <= 0) return
    Box(
        modifier = modifier
            .defaultMinSize(minWidth = 16.dp, minHeight = 16.dp)
            .background(Color(0xFFFD3B31), RoundedCornerShape(8.dp))
            .padding(horizontal = 4.dp),
        contentAlignment = Alignment.Center
    ) {
        Text(
            text = if (messageCount > 99) "99+" else messageCount.toString(),
            color = Color.White,
            fontSize = 10.sp,
            lineHeight = 16.sp
        )
    }
}
