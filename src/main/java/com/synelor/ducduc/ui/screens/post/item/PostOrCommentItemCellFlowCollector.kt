/*
 * Calls the optional onReachEnd callback once for each true value collected and ignores false
 * values.
 */
package com.synelor.ducduc.ui.screens.post.item

import kotlinx.coroutines.flow.FlowCollector

internal class PostOrCommentItemCellFlowCollector(
    private val onReachEnd: (() -> Unit)?
) : FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        if (value) {
            this.onReachEnd?.invoke()
        }
    }
}
