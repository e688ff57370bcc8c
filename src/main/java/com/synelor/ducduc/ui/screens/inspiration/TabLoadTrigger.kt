/*
 * Collects flag triples and, once the tab row has stopped animating while the screen is
 * initialized and the tab bar is visible, launches the load for the selected tab: tab 0 loads
 * recommended albums and tab 1 loads inpainted albums.
 */
package com.synelor.ducduc.ui.screens.inspiration

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch

class TabLoadTrigger(
    private val coroutineScope: CoroutineScope,
    private val selectedTab: MutableState<Int>,
    private val viewModel: InspirationViewModel
) : FlowCollector<Triple<Boolean, Boolean, Boolean>> {
    override suspend fun emit(value: Triple<Boolean, Boolean, Boolean>) {
        // The order is animating, initialized, visible, and it must match how the triple is built.
        val (isTabRowAnimating, isInitialized, isTabBarVisible) = value
        
        // TabRow动画完成后触发数据加载
        if (!isTabRowAnimating && isInitialized && isTabBarVisible) {
            // emit returns without waiting for the load, and each emission that passes the check
            // starts a new load.
            coroutineScope.launch {
                when (selectedTab.value) {
                    0 -> viewModel.getRecommendedAlbums()
                    1 -> viewModel.getInpaintAlbums()
                    else -> {}
                }
            }
        }
    }
}
