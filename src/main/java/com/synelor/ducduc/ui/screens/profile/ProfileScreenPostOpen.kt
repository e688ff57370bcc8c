/*
 * Opens the detail view of the post held in the shared joinDetailParent reference, without
 * scrolling to comments. A user who is not signed in goes to phone login instead.
 */
package com.synelor.ducduc.ui.screens.profile

import androidx.navigation.NavController

import com.synelor.ducduc.network.model.PostModel
import com.synelor.ducduc.ui.SharedViewModel
import com.synelor.ducduc.ui.utils.navigation.GlobalNavigator
import com.synelor.ducduc.ui.screens.post.item.PostShowType
import com.synelor.ducduc.utils.navigateSafely
import com.synelor.ducduc.utils.reportClickPost

import kotlin.jvm.internal.Ref

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * 打开详情页
 */
class ProfileScreenPostOpen(
    private val sharedViewModel: SharedViewModel,
    private val navController: NavController,
    private val joinDetailParent: Ref.ObjectRef<PostModel?>,
    private val scope: CoroutineScope

) :Function1<PostModel, Unit> {
    /**
     * The passed post is never read; the target comes only from joinDetailParent.
     */
    override fun invoke(it: PostModel) {
        when {
            sharedViewModel.me == null -> navController.navigateSafely("PHONE_LOGIN")
            else -> {
                // The post is read once into a local, so the view model, the coroutine and the
                // report all use the same post. An empty reference returns with no effect.
                val parent = joinDetailParent.element ?: return
                sharedViewModel.autoScrollToCommentArea = false
                sharedViewModel.currentPost = parent

                scope.launch {
                    sharedViewModel.clickPost(parent.uid)
                    GlobalNavigator.navigatePostDetailSafely(navController, parent)
                }
                reportClickPost(PostShowType.USER.value, parent.uid)
            }
        }
    }
}
