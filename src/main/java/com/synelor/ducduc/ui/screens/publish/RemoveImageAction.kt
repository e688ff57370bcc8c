/*
 * Removes one image from the shared publish image list inside a coroutine, unless a publish is
 * running.
 */
package com.synelor.ducduc.ui.screens.publish

import androidx.compose.runtime.MutableState
import com.synelor.ducduc.network.response.PostElement
import com.synelor.ducduc.ui.SharedViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class RemoveImageAction(
    private val coroutineScope: CoroutineScope,
    private val isPublishing: MutableState<Boolean>,
    private val sharedViewModel: SharedViewModel,
    private val imageItem: PostElement,
) : () -> Unit {
    override fun invoke() {
        if (isPublishing.value.not()) {
            coroutineScope.launch {
                // Builds a copy, removes the first element equal to imageItem and assigns the new
                // list back. If no element matches, an unchanged copy is still assigned.
                val images = sharedViewModel.currentPublishImageList.toMutableList()
                images.remove(imageItem)
                sharedViewModel.currentPublishImageList = images
            }
        }
    }
}
