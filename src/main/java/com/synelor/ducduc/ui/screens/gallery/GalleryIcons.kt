package com.synelor.ducduc.ui.screens.gallery

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Favorite
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

/**
 * 单例 Lambda 缓存
 * 
 * 这些 lambda 被缓存为静态变量以避免重复创建，
 * 是 Compose 编译器优化的一部分
 */
internal val uploadIcon: @Composable () -> Unit = {
    // 上传按钮图标
    Icon(
        imageVector = Icons.Default.Favorite,
        contentDescription = "上传",
        tint = Color(0xFF6B5482)
    )
}
