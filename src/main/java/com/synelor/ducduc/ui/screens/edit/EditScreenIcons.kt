/*
 * Defines two top-level composable lambdas: a back arrow and a star icon, each with a Chinese
 * content description for screen readers.
 */
package com.synelor.ducduc.ui.screens.edit

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.icons.filled.Star
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable

/**
 * 单例 Lambda 缓存
 * 
 * 这些 lambda 被缓存为静态变量以避免重复创建，
 * 是 Compose 编译器优化的一部分
 */
internal val backIcon: @Composable () -> Unit = {
    Icon(Icons.Default.ArrowBack, contentDescription = "返回")
}

/**
 * The save action reuses the star glyph rather than a dedicated save icon.
 */
internal val saveIcon: @Composable () -> Unit = {
    Icon(Icons.Default.Star, contentDescription = "保存")
}
