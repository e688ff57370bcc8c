/*
 * Opens the detail page of the post held in a shared reference, with the comment area requested
 * for auto-scroll. A signed-out user is sent to PHONE_LOGIN instead.
 */
package com.synelor.ducduc.ui.screens.profile

import androidx.navigation.NavController
import com.synelor.ducduc.network.model.PostModel
import com.synelor.ducduc.ui.SharedViewModel
import com.synelor.ducduc.ui.screens.post.IPostModel
import com.synelor.ducduc.ui.screens.post.item.PostShowType
import com.synelor.ducduc.ui.utils.navigation.GlobalNavigator
import com.synelor.ducduc.utils.navigateSafely
import com.synelor.ducduc.utils.reportClickPost
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class ProfileJoinDetailHandler(
  private val sharedViewModel: SharedViewModel,
  private val navController: NavController,
  private val joinDetailParent: Ref.ObjectRef<PostModel?>,
  private val scope: CoroutineScope
) : (IPostModel) -> Unit {
  override fun invoke(post: IPostModel) {
    if (sharedViewModel.me == null) {
      navController.navigateSafely("PHONE_LOGIN")
    } else if (joinDetailParent.element != null) {
      // Both shared fields are set synchronously, before the launched coroutine calls clickPost
      // and navigates.
      sharedViewModel.autoScrollToCommentArea = true
      sharedViewModel.currentPost = joinDetailParent.element!!
      scope.launch {
        sharedViewModel.clickPost(joinDetailParent.element!!.uid)
        GlobalNavigator.navigatePostDetailSafely(navController, joinDetailParent.element!!)
      }
      // The click is reported with the tapped post's uid, which need not be the uid of the
      // referenced post that is opened.
      reportClickPost(PostShowType.USER.value, post.uid)
    }
  }
}
