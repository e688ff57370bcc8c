/*
 * Renders each current tag with SelectedTag in a flow row; its callback drops that tag from the
 * publishing post unless publishing is under way.
 */
package com.synelor.ducduc.ui.screens.publish

import androidx.compose.foundation.layout.FlowRowScope
import androidx.compose.runtime.Composable
import com.synelor.ducduc.ui.SharedViewModel

internal data class TagSheetContent(
    private val currentTags: List<String>,
    private val isPublishing: Boolean,
    private val sharedViewModel: SharedViewModel,
) {
    @Composable
    fun FlowRowScope.Content() {
        currentTags.forEach { tag ->
            SelectedTag(
                tag = tag
            ) { _ ->
                if (isPublishing) return@SelectedTag
                // Rebuilds tags from the captured list, removing every duplicate of the tag; a
                // null post stays null.
                sharedViewModel.currentPublishingPost = sharedViewModel.currentPublishingPost?.copy(
                    tags = currentTags.filter { it != tag }
                )
            }
        }
    }
}
