/*
 * Routes taps on a profile post by checking login first, then the event code, then whether the
 * shared joinDetailParent reference holds a post. The detail path writes currentPost and the
 * scroll flag on the shared view model. It then records the click and navigates inside a
 * coroutine.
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

/**
 * 帖子点击事件：event 为 1 时打开用户主页，否则打开详情并定位到评论区
 */
class ProfileScreenPostClick(
    private val sharedViewModel: SharedViewModel,
    private val navController: NavController,
    private val joinDetailParent: Ref.ObjectRef<PostModel?>,
    private val scope: CoroutineScope
) : Function2<IPostModel,Int?,Unit> {
    override fun invoke(
        post: IPostModel,
        event:Int?,
    ) {
        when {
            sharedViewModel.me == null -> navController.navigateSafely("PHONE_LOGIN")
            event == 1 -> navController.navigateSafely("UserInfo?userId=${post.userInfo?.userId}")
            // When the event is not 1 and joinDetailParent is empty, the tap does nothing.
            joinDetailParent.element != null -> {
                sharedViewModel.autoScrollToCommentArea = true
                sharedViewModel.currentPost = joinDetailParent.element
                // The coroutine reads joinDetailParent again when it runs. The click report below
                // is sent right away and uses the tapped post's uid, not the parent's.
                scope.launch {
                    sharedViewModel.clickPost(joinDetailParent.element!!.uid)
                    GlobalNavigator.navigatePostDetailSafely(navController, joinDetailParent.element!!)
                }
                reportClickPost(PostShowType.USER.value, post.uid)
            }
        }
    }
}
