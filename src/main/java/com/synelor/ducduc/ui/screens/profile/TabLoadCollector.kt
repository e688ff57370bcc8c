package com.synelor.ducduc.ui.screens.profile

import com.synelor.ducduc.ui.SharedViewModel

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.FlowCollector

/**
 * 标签页加载条件收集器
 * 
 * 该类实现 FlowCollector 接口，用于在满足特定条件时加载当前选中标签页的内容。
 * 
 * @param coroutineScope 协程作用域，用于启动异步任务
 * @param viewModel ProfileViewModel 实例，用于执行加载操作
 * @param sharedViewModel SharedViewModel 实例，用于获取用户信息
 */
class TabLoadCollector(
    private val coroutineScope: CoroutineScope,
    private val viewModel: ProfileViewModel,
    private val sharedViewModel: SharedViewModel
) : FlowCollector<Triple<Boolean, Boolean, Boolean>> {
    
    /**
     * 处理条件状态变化
     * 
     * 当第一个值为 false 且后两个值为 true 时，根据当前选中的标签页调用对应的加载方法。
     * 
     * @param value Triple<Boolean, Boolean, Boolean>，包含三个布尔条件
     */
    override suspend fun emit(value: Triple<Boolean, Boolean, Boolean>) {
        // Names follow Triple position, so a producer emitting the flags in another order would
        // swap their meanings.
        val (isLoginInProgress, hasNetwork, isUserLoaded) = value

        if (!isLoginInProgress && hasNetwork && isUserLoaded) {
            // Launched so emit returns without waiting; every matching emission starts another
            // load.
            coroutineScope.launch {
                // Indices outside 0..3 load nothing, and tab 3 takes no user id.
                when (viewModel.selectedTabIndex) {
                    0 -> viewModel.getPostNews(sharedViewModel.me?.userId)
                    1 -> viewModel.getPosts(sharedViewModel.me?.userId)
                    2 -> viewModel.getComments(sharedViewModel.me?.userId)
                    3 -> viewModel.getCollects()
                }
            }
        }
    }
}
