/*
 * Sends a replaced element at a given index of a post to the profile view model.
 */
package com.synelor.ducduc.ui.screens.profile

import androidx.compose.runtime.State
import com.synelor.ducduc.network.model.PostModel
import com.synelor.ducduc.network.response.PostElement

class ProfilePostElementUpdater(
  private val viewModel: ProfileViewModel,
  private val postItem: State<PostModel>
) : (Int, PostElement) -> Unit {
  override fun invoke(index: Int, newElement: PostElement) {
    // The uid is read from the State at call time, so it follows the current post value.
    viewModel.updatePostElements(postItem.value.uid, index, newElement)
  }
}
