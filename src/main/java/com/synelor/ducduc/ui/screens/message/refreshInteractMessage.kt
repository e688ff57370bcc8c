/*
 * Pull-to-refresh handler: reloads interact messages of type, passing false.
 */
package com.synelor.ducduc.ui.screens.message

/**
 * 响应事件：下拉刷新列表
 */
suspend fun refreshInteractMessage(
  viewModel: MessageViewModel,
  type: String
) {
  viewModel.loadInteractMessage(type, false)
}
