package com.synelor.ducduc.ui.screens.profile

import androidx.compose.runtime.State

/**
 * 刷新当前选中的标签页
 * 
 * 功能说明：
 * - 获取当前选中的标签页索引（来自 ProfileViewModel）
 * - 获取当前用户ID（来自 userIdState）
 * - 调用 ProfileViewModel 的 refreshTab 方法刷新指定标签页的数据
 * 
 * 参数说明：
 *  @param viewModel ProfileViewModel 实例，用于管理用户资料和标签页数据
 *  @param userIdState 包含用户ID的状态，作为参数传递给实际的加载方法
 */
suspend fun refreshSelectedTab(
    viewModel: ProfileViewModel,
    userIdState: State<String>
) {
    // Tab index and user id are read once here; later changes don't affect this refresh.
    val selectedTabIndex = viewModel.selectedTabIndex
    val userId = userIdState.value

    viewModel.refreshTab(selectedTabIndex, userId)
}
