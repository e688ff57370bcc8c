/*
 * Stores the given item in selectModel when invoked, so anything reading that state sees it.
 */
package com.synelor.ducduc.ui.screens.follow

import androidx.compose.runtime.MutableState

class SelectModelAction(
    private val mfi: MemoryFollowItem,
    private val selectModel: MutableState<MemoryFollowItem?>
) : () -> Unit {
    override fun invoke() {
        selectModel.value = mfi
    }
}
