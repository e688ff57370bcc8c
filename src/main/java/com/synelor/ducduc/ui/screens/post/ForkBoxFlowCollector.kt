/*
 * Turns each emitted pair into shouldScrollToTop, which is true only for (0, 0); (0, 5) gives
 * false. copy keeps every other ForkBoxState field.
 */
package com.synelor.ducduc.ui.screens.post

import androidx.compose.runtime.MutableState

import kotlinx.coroutines.flow.FlowCollector

class ForkBoxFlowCollector(
    private val state: MutableState<ForkBoxState>
): FlowCollector<Pair<Int, Int>> {

    override suspend fun emit(value: Pair<Int, Int>) {
        state.value = state.value.copy(
            shouldScrollToTop = value.first == 0 && value.second == 0
        )
    }
}
