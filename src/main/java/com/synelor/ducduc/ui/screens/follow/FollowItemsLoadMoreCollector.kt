/*
 * Watches the visible list items and asks for more data when a row near the end of the fans or
 * follows list is on screen. This stops once that list is marked as fully fetched.
 */
package com.synelor.ducduc.ui.screens.follow

import androidx.compose.foundation.lazy.LazyListItemInfo
import com.synelor.ducduc.ui.SharedViewModel
import kotlinx.coroutines.flow.FlowCollector

class FollowItemsLoadMoreCollector(
    private val sharedViewModel: SharedViewModel,
    private val type: String,
    private val viewModel: FollowViewModel
) : FlowCollector<List<LazyListItemInfo>> {
    override suspend fun emit(value: List<LazyListItemInfo>) {
        value.map { it.key }.forEach { key ->
            if (key is Int) {
                sharedViewModel.me?.also { user ->
                    if (type == "fans") {
                        // An Int key is read as a row index. With 20 fans, size - 3 is 17, so keys
                        // 18 and 19 each call initData.
                        if (!viewModel.fansFetchedEnd && key > viewModel.fans.size - 3) {
                            viewModel.initData(user.userId, type, true)
                        }
                    } else {
                        if (!viewModel.followsFetchedEnd && key > viewModel.follows.size - 3) {
                            viewModel.initData(user.userId, type, true)
                        }
                    }
                }
            }
        }
    }
}
