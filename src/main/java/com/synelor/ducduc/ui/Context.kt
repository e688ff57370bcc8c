package com.synelor.ducduc.ui

import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.compositionLocalOf
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController

import com.synelor.ducduc.service.NetworkConnectionState

/** App Context 应用级上下文 */
// NavController 导航控制器
val LocalNavController = compositionLocalOf<NavController> {
    // Reading without a provider above throws here.
    error("未初始化的navController")
}
// LayoutPadding 根布局 Padding 值
val LocalLayoutPadding = compositionLocalOf<LayoutPadding> {
    error("未初始化的layoutPadding")
}
// navigation bar height 底部导航栏高度
val LocalNavigationBarHeight = compositionLocalOf<Dp> {
    error("未初始化的navigation bar height")
}
// The main bottom bar's own height (MainBottomBar), without the navigation bar inset.
val BOTTOM_HEIGHT = 56.dp
// status bar height 顶部状态栏高度
val LocalStatusBarHeight = compositionLocalOf<Dp> {
    error("未初始化的status bar height")
}
// oversea 是否海外
val LocalIsOversea = compositionLocalOf<Boolean> {
    // There is no default value, so a value must be provided.
    error("oversea is not initialized")
}
// 冒号
val LocalColon = compositionLocalOf<String> {
    ":"
}
// 国际互联网是否连接
val LocalIsInternetConnected = compositionLocalOf<NetworkConnectionState> {
    // Without a provider, the UI treats the network as available.
    NetworkConnectionState.Available
}
