package com.synelor.ducduc.ui.components.sheets

import android.content.Context
import androidx.compose.runtime.snapshots.SnapshotStateList
import com.synelor.ducduc.domain.PromptItem
import com.synelor.ducduc.ui.screens.draw.DrawViewModel

/**
 * Function object that calls PromptItemAction again with the stored arguments each time it is
 * invoked.
 */
class PromptChipClickAction(
    val enabled: Boolean,
    val it: SnapshotStateList<*>,
    val item: PromptItem,
    val model: DrawViewModel,
    val context: Context,
) : () -> Unit {
    override fun invoke() {
        PromptItemAction(enabled, it, item, model, context)
    }
}

/**
 * Removes a selected prompt from the chips and from the generation state. A prompt that came with
 * the album or template (enabled false) stays.
 */
fun PromptItemAction(
    enabled: Boolean,
    it: SnapshotStateList<*>,
    item: PromptItem,
    model: DrawViewModel,
    context: Context,
) {
    if (!enabled) return
    it.remove(item)
    model.generationState.selectedPrompts = it.filterIsInstance<PromptItem>()
    model.generationState.needGenerate = true
}
