/*
 * Writes each Boolean the flow emits straight into the shared isScrolledToEnd state, so Compose
 * readers see the latest value.
 */
package com.synelor.ducduc.ui.screens.post

import androidx.compose.runtime.MutableState

import kotlinx.coroutines.flow.FlowCollector

class IsScrolledToEndCollector(
    private val isScrolledToEnd: MutableState<Boolean>,
) : FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        isScrolledToEnd.value = value
    }
}
