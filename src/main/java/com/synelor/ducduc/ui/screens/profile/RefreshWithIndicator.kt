package com.synelor.ducduc.ui.screens.profile

import androidx.compose.runtime.State

import com.synelor.ducduc.ui.components.atoms.pullrefresh.UltraSwipeRefreshState

/**
 * 刷新数据并处理刷新指示器状态
 * 
 * 功能说明：
 * - 设置刷新指示器状态为 true（开始刷新）
 * - 获取当前选中的标签页索引（来自 ProfileViewModel）
 * - 获取当前用户ID（来自 userIdState）
 * - 调用 ProfileViewModel 的 refreshTab 方法刷新指定标签页的数据
 * - 设置刷新指示器状态为 false（刷新完成）
 * 
 * 参数说明：
 *  @param pullRefreshState 下拉刷新状态管理对象，用于控制刷新指示器的显示状态
 *  @param viewModel ProfileViewModel 实例，用于管理用户资料和标签页数据
 *  @param userIdState 包含用户ID的状态，作为参数传递给实际的加载方法
 */
suspend fun refreshWithIndicator(
    pullRefreshState: UltraSwipeRefreshState,
    viewModel: ProfileViewModel,
    userIdState: State<String>
) {
    // The indicator shows only while refreshTab runs.
    pullRefreshState.isRefreshing = true

    val selectedTabIndex = viewModel.selectedTabIndex
    val userId = userIdState.value

    viewModel.refreshTab(selectedTabIndex, userId)

    // Reached only when refreshTab returns normally; an exception or cancellation skips this
    // reset.
    pullRefreshState.isRefreshing = false
}
