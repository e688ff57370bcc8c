/*
 * Calls initData with true as the third argument for every visible item whose key is an Int. It
 * skips the end and position checks that the load-more collector makes, and does nothing while me
 * is null.
 */
package com.synelor.ducduc.ui.screens.follow

import androidx.compose.foundation.lazy.LazyListItemInfo
import com.synelor.ducduc.ui.SharedViewModel
import kotlinx.coroutines.flow.FlowCollector

class FollowItemsPrefetchCollector(
    private val sharedViewModel: SharedViewModel,
    private val viewModel: FollowViewModel,
    private val type: String,
) : FlowCollector<List<LazyListItemInfo>> {
    override suspend fun emit(value: List<LazyListItemInfo>) {
        value.map { it.key }.forEach { key ->
            if (key is Int) {
                sharedViewModel.me?.also { user ->
                    viewModel.initData(user.userId, type, true)
                }
            }
        }
    }
}
