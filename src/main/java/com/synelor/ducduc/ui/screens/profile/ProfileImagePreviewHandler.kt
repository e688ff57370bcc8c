/*
 * Opens the image preview dialog for a post in the MyGenerated scene, then records the click as a
 * USER-type post click.
 */
package com.synelor.ducduc.ui.screens.profile

import com.synelor.ducduc.SceneToShowImagePreview
import com.synelor.ducduc.network.model.PostModel
import com.synelor.ducduc.ui.dialog.DialogHelper
import com.synelor.ducduc.ui.screens.post.IPostModel
import com.synelor.ducduc.ui.screens.post.item.PostShowType
import com.synelor.ducduc.ui.screens.publish.PublishPostViewModel
import com.synelor.ducduc.utils.reportClickPost

class ProfileImagePreviewHandler(
  private val index: Int,
  private val postViewModel: PublishPostViewModel,
  private val post: PostModel
) : (IPostModel) -> Unit {
  /**
   * The item argument is ignored. The dialog and the report both use the index and post fixed at
   * construction, so each handler instance serves one image of one post.
   */
  override fun invoke(item: IPostModel) {
    DialogHelper.showImagePreviewDialog(
      selectIndex = index,
      basePostViewModel = postViewModel,
      post = post,
      scene = SceneToShowImagePreview.MyGenerated
    )
    reportClickPost(PostShowType.USER.value, post.uid)
  }
}
