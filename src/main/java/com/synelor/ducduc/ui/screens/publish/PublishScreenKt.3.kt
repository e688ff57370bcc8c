package com.synelor.ducduc.ui.screens.publish

import androidx.compose.foundation.gestures.Orientation
import androidx.compose.foundation.gestures.draggable
import androidx.compose.foundation.gestures.rememberDraggableState
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.unit.IntOffset
import com.synelor.ducduc.network.response.StructTag
import com.synelor.ducduc.ui.PublisingInfo
import com.synelor.ducduc.ui.SharedViewModel
import kotlin.math.roundToInt

private fun setPublishScreenText(state: MutableState<String>, value: String) {
    state.value = value
}

private fun setPublishScreenBitmap(state: MutableState<ImageBitmap?>, value: ImageBitmap?) {
    state.value = value
}

private fun tagInputValue(state: MutableState<String>): String = state.value

private fun setTagInputValue(state: MutableState<String>, value: String) {
    state.value = value
}

private fun tagSheetFlag(state: MutableState<Boolean>): Boolean = state.value

private fun setTagSheetFlag(state: MutableState<Boolean>, value: Boolean) {
    state.value = value
}

@Composable
fun SwipeToDismissSheet(
    modifier: Modifier = Modifier,
    onDismiss: () -> Unit,
    content: @Composable BoxScope.() -> Unit
) {
    // Remembered so the offset survives recomposition; it never shrinks during a drag, so 100
    // pixels counts total downward travel.
    val offsetY = remember { mutableFloatStateOf(0f) }
    // Only downward drags move the sheet.
    val draggableState = rememberDraggableState { delta ->
        if (delta > 0) offsetY.floatValue += delta
    }

    Box(
        modifier = modifier
            .fillMaxWidth()
            .wrapContentHeight()
            .offset { IntOffset(0, offsetY.floatValue.roundToInt()) }
            .draggable(
                state = draggableState,
                orientation = Orientation.Vertical,
                onDragStopped = {
                    // Dismiss once dragged far enough, otherwise snap back.
                    if (offsetY.floatValue > 100f) {
                        // The offset is not reset here.
                        onDismiss()
                    } else {
                        offsetY.floatValue = 0f
                    }
                }
            ),
        content = content
    )
}

private fun addTag(
    list: List<String>,
    tag: StructTag,
    MAX_TAGS: Int,
    viewModel: SharedViewModel,
    inputValue: MutableState<String>
) {
    // A tag is added only if its name is not already present and the list holds fewer than
    // MAX_TAGS; otherwise nothing changes and the typed text is kept.
    if (!list.contains(tag.name) && list.size < MAX_TAGS) {
        // If no post is being published, the safe call leaves it null and the tag is dropped;
        // otherwise the name is appended at the end of a new list.
        viewModel.currentPublishingPost =
            viewModel.currentPublishingPost?.copy(
                tags = list + tag.name
            )
        // Cleared only after a tag is accepted.
        setTagInputValue(
            inputValue,
            ""
        )
    }
}
