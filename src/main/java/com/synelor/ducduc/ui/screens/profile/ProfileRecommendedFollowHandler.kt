/*
 * Handles a follow tap on a recommended post. Signed-out users go to PHONE_LOGIN. For signed-in
 * users, the poster's current follow state decides whether ReportFollowUser gets a follow or an
 * unfollow.
 */
package com.synelor.ducduc.ui.screens.profile

import androidx.navigation.NavController
import com.synelor.ducduc.network.model.PostModel
import com.synelor.ducduc.ui.SharedViewModel
import com.synelor.ducduc.ui.screens.post.IPostModel
import com.synelor.ducduc.utils.ReportFollowUser
import com.synelor.ducduc.utils.navigateSafely
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class ProfileRecommendedFollowHandler(
  private val sharedViewModel: SharedViewModel,
  private val navController: NavController,
  private val scope: CoroutineScope
) : (IPostModel) -> Unit {
  override fun invoke(post: IPostModel) {
    // A null me is treated as signed out.
    if (sharedViewModel.me == null) {
      navController.navigateSafely("PHONE_LOGIN")
    } else {
      val friendUserId = post.userInfo?.userId
      // An already followed poster gives delete = true. A false or null follow gives delete =
      // false.
      val isUnfollow = post.userInfo?.follow == true
      // No report is made when the poster has no user id.
      if (friendUserId != null) {
        ReportFollowUser(
          update = post as PostModel,
          index = 0,
          delete = isUnfollow,
          source = "feed_recommended"
        )
      }
      scope.launch {
      }
    }
  }
}
