/*
 * Captures every argument of a ModeSelectSheetContent call and exposes it as a (Composer, Int)
 * function. Invoking that function repeats the call with the stored values, plus the composer and
 * change bits supplied each time.
 */
package com.example.drawingapp.ui.components

import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier
import com.synelor.ducduc.ui.components.sheets.ModeSelectSheetViewModel

/**
 * Fields are fixed at construction, so every invocation reuses the same model, callback and
 * modifier; only composer and changed vary.
 */
internal class ModeSelectSheetContentReplay(
    private val title: String,
    private val mode: Int,
    private val enabled: Boolean,
    private val option: Int,
    private val model: ModeSelectSheetViewModel,
    private val onSelect: (com.synelor.ducduc.ui.components.sheets.ConfigMode) -> Unit,
    private val modifier: Modifier,
    private val flags: Int,
    private val defaults: Int,
) : (Composer, Int) -> Unit {
    override fun invoke(
        composer: Composer,
        changed: Int,
    ) = ModeSelectSheetContent(
        title = title,
        mode = mode,
        enabled = enabled,
        option = option,
        model = model,
        onSelect = onSelect,
        modifier = modifier,
        flags = flags,
        defaults = defaults,
        composer = composer,
        changed = changed,
    )
}
