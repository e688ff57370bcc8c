/*
 * Turns a push notification target into a screen. It loads the stored push message for the
 * target's context id and sends signed-out users to phone login. It then picks a destination by
 * the target's type, or else by the message's own type. Post targets open a post detail.
 * Generation tasks open either the PUSHPOST draft route or the user's profile creations page.
 */
package com.synelor.ducduc.ui.screens.main

import android.content.Context
import android.util.Log
import androidx.navigation.NavHostController
import com.synelor.ducduc.SELECTIMAGE_JOINTYPE_HOME
import com.synelor.ducduc.cache.GlobalCacheManager
import com.synelor.ducduc.cache.PageCacheManager
import com.synelor.ducduc.repository.StateRepository
import com.synelor.ducduc.ui.SharedViewModel
import com.synelor.ducduc.ui.screens.message.MessageViewModel
import com.synelor.ducduc.ui.utils.navigation.GlobalNavigator.navigateMyProfileCreationSafely
import com.synelor.ducduc.ui.utils.navigation.GlobalNavigator.navigatePostDetailSafely
import com.synelor.ducduc.utils.navigateSafely

suspend fun handlePushMessage(
    messageViewModel: MessageViewModel,
    newTarget: NavigateTarget,
    sharedViewModel: SharedViewModel,
    navController: NavHostController,
    context: Context
) {
    // A null reply, or a reply without content, ends the function with no navigation. So the login
    // check below runs only for a message that was found.
    val rabbitReply = messageViewModel.getPushMessage(newTarget.contextId)
    if (rabbitReply == null) {
        return
    }
    val content = rabbitReply.content ?: return
    // The stored login decides, as the profile (me) may still be loading.
    if (StateRepository.getInstance()?.getLoginState() == null) {
        navController.navigateSafely("PHONE_LOGIN")
        return
    }
    Log.d("PUSH_LOG", "content.entryPointPostId ->  ${content.entryPointPostId}")
    Log.d("PUSH_LOG", "content.taskId ->  ${content.taskId}")
    Log.d("PUSH_LOG", "content.entryPointPost ->  ${content.entryPointPost}")
    Log.d("PUSH_LOG", "content.post ->  ${content.post}")
    Log.d("PUSH_LOG", "outer.type ->  ${rabbitReply.type}")
    // The target's own type is checked first, and the message's outer type only when the target is
    // not "post". An entry-point post wins over the plain post; if both are null, nothing happens.
    if (newTarget.type == "post") {
        content.entryPointPost?.let {
            navigatePostDetailSafely(navController, it)
            return
        }
        content.post?.let {
            navigatePostDetailSafely(navController, it)
            return
        }
    } else if (rabbitReply.type == "original_generate_task") {
        // Without a task id there is no navigation. If the task is still in the post drafts, the
        // home join type is set on the shared view model before PUSHPOST opens, so it is in place
        // when that route is reached. Otherwise the profile creations page opens.
        if (content.taskId != null) {
            Log.d("PUSH_LOG", "content.taskId ->  ${content.taskId}")
            if (GlobalCacheManager.isInPostDraft(context, content.taskId)) {
                sharedViewModel.modelSelectImageJoinType = SELECTIMAGE_JOINTYPE_HOME  //表明入口
                navController.navigateSafely(
                    route = "PUSHPOST",
                    sharedViewModel = sharedViewModel
                )
            } else {
                navigateMyProfileCreationSafely(navController)
            }
        }
    } else if (rabbitReply.type == "remix_generate_task") {
        val entryPointPostId = content.entryPointPostId
        val taskId = content.taskId
        val item = content.entryPointPost
        // All three fields are needed, and any missing one falls back to the profile creations
        // page.
        if (entryPointPostId == null || taskId == null || item == null) {
            navigateMyProfileCreationSafely(navController)
            return
        }
        val result = PageCacheManager.PostDetail.isInPreviewItems(
            context,
            entryPointPostId,
            taskId
        )
        // The entry post opens only when the cached preview items match this entry post id and
        // task id. With no match the function ends without navigating.
        when {
            result -> {
                // 进入另一个星球该作品详情页
                navigatePostDetailSafely(navController, item)
            }
        }
    }
}
