/*
 * Keeps one process-wide UltraSwipeRefreshConfig, starting from its default constructor; assigning
 * config replaces the whole object.
 */
package com.synelor.ducduc.ui.components.atoms.pullrefresh

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue

/**
 * 主题管理器
 * 使用Compose State保存配置，配置变更时读取方会重组
 */
object UltraSwipeRefreshTheme {
    private var _config by mutableStateOf(UltraSwipeRefreshConfig())
    
    var config: UltraSwipeRefreshConfig
        get() = _config
        set(value) { _config = value }
}
