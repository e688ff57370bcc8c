/*
 * Forwards a like change for one fixed post to the profile view model, keyed by its uid. Note that
 * count comes before liked there.
 */
package com.synelor.ducduc.ui.screens.profile

import com.synelor.ducduc.network.model.PostModel

class ProfileLikeStateHandler(
  private val viewModel: ProfileViewModel,
  private val item: PostModel
) : (Boolean, Long) -> Unit {
  override fun invoke(liked : Boolean, likeCount: Long) {
    viewModel.updateLikeState(item.uid, likeCount, liked)
  }
}
