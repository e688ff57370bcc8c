/*
 * Records a click on the post held in the shared reference, then navigates to that post's detail
 * screen.
 */
package com.synelor.ducduc.ui.screens.profile

import androidx.navigation.NavController
import com.synelor.ducduc.network.model.PostModel
import com.synelor.ducduc.ui.SharedViewModel
import com.synelor.ducduc.ui.utils.navigation.GlobalNavigator
import kotlin.jvm.internal.Ref

class ProfilePostDetailOpener(
  private val sharedViewModel: SharedViewModel,
  private val joinDetailParent: Ref.ObjectRef<PostModel?>,
  private val navController: NavController
) {
  /**
   * Must be called from a coroutine, and only after the reference holds a post. The element is
   * read anew for each call.
   */
  suspend fun open() {
    sharedViewModel.clickPost(joinDetailParent.element!!.uid)
    GlobalNavigator.navigatePostDetailSafely(navController, joinDetailParent.element!!)
  }
}
