/*
 * Shows the post at index as a ForkBoxItem marked against the state's selected post id, and hands
 * that same post to onSelectPost when the item is tapped.
 */
package com.synelor.ducduc.ui.screens.post

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

import com.synelor.ducduc.network.model.PostModel

@Composable
fun LazyItemScope.ForkBoxItemContent(
    index: Int,
    items: List<PostModel>,
    state: ForkBoxState,
    onSelectPost: (PostModel) -> Unit,
) {
    val model = items[index]

    ForkBoxItem(
        selectedPostId = state.selectedPostId,
        model = model,
        onSelectPost = { onSelectPost(model) }
    )
}
