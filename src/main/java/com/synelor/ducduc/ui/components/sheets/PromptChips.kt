/*
 * Renders prompt chips from two sources: the album prompts in the DrawViewModel's generationState
 * and the caller's SnapshotStateList of selected prompts. Album chips get a click that does
 * nothing and no close icon. Each selected chip gets a PromptChipClickAction built from the list,
 * the item, the view model and the Context. Because selectedPrompts is a snapshot list, changes to
 * it recompose the chips.
 */
package com.synelor.ducduc.ui.components.sheets

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.synelor.ducduc.domain.PromptItem
import com.synelor.ducduc.ui.fonts.sourceHanMedium
import com.synelor.ducduc.ui.modifiers.noEffectClickable
import com.synelor.ducduc.ui.screens.draw.DrawViewModel

/**
 * The prompts in use, as chips: first the album's own prompts, which stay, then the selected ones,
 * which a tap removes unless they are unchangeable.
 */
@Composable
fun PromptChips(
    drawViewModel: DrawViewModel,
    selectedPrompts: SnapshotStateList<PromptItem>,
) {
    // The Context is read here, during composition, and handed to the click action, which runs
    // outside composition.
    val context = LocalContext.current
    // No container wraps the chips, so all of them are emitted straight into the caller's layout,
    // which arranges them.
    drawViewModel.generationState.albumPrompts.forEach { item ->
        PromptChip(item, removable = false, onClick = {})
    }
    // A null unchangeable counts as removable; only an explicit true locks the chip.
    selectedPrompts.forEach { item ->
        val removable = item.unchangeable != true
        PromptChip(
            item,
            removable = removable,
            onClick = PromptChipClickAction(removable, selectedPrompts, item, drawViewModel, context)
        )
    }
}

/**
 * A pill of fixed 32 dp height; the 16 dp corner radius is half that height, so the ends are fully
 * round.
 */
@Composable
private fun PromptChip(item: PromptItem, removable: Boolean, onClick: () -> Unit) {
    // The background and the clickable come before the horizontal padding, so the whole pill,
    // padding included, is painted and takes the tap.
    Row(
        modifier = Modifier
            .height(32.dp)
            .background(
                Brush.verticalGradient(listOf(Color(0xff93f0a4), Color(0xff56d36d))),
                RoundedCornerShape(16.dp)
            )
            .noEffectClickable(onClick = onClick)
            .padding(horizontal = 12.dp),
        horizontalArrangement = Arrangement.spacedBy(4.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // A prompt with a null ui label shows an empty text.
        Text(
            text = item.ui ?: "",
            color = Color.White,
            fontSize = 14.sp,
            fontFamily = sourceHanMedium,
            lineHeight = 21.sp,
        )
        // The close icon only marks removable chips; the click is wired through onClick either
        // way.
        if (removable) {
            Icon(Icons.Default.Close, contentDescription = null, modifier = Modifier.size(14.dp), tint = Color.White)
        }
    }
}
