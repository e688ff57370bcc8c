package com.synelor.ducduc.ui.screens.activitylanding

import kotlinx.coroutines.flow.FlowCollector

/** Loads the next page when the first flag is off and the other two are on. */ class LoadMoreCollector<T>(private val viewModel: ActivityLandingViewModel, private val stageId: String) : FlowCollector<Triple<Boolean, Boolean, Boolean>> {
    override suspend fun emit(value: Triple<Boolean, Boolean, Boolean>) {
        val (isRefreshing, reachedEnd, hasMoreData) = value
        // Load-more never starts while a refresh is running, and needs both the end reached and
        // more data left.
        if (!isRefreshing && reachedEnd && hasMoreData) viewModel.loadMore(stageId)
    }
}
