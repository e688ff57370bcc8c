/*
 * Finishes a publish or draft-save call. handlePublishResult first clears the publishing flag. A
 * non-null result shows a success toast, resets page state through clearPageState, replaces the
 * current screen with the profile route and later flags the profile for refresh. A null result is
 * handled only for drafts, and a null non-draft result does nothing further.
 */
package com.synelor.ducduc.ui.screens.publish

import android.content.Context

import androidx.compose.runtime.MutableState
import androidx.navigation.NavController

import com.synelor.ducduc.R
import com.synelor.ducduc.cache.GlobalCacheManager
import com.synelor.ducduc.network.model.PostModel
import com.synelor.ducduc.ui.NavigateViewModel
import com.synelor.ducduc.ui.NavigationItem
import com.synelor.ducduc.ui.SharedViewModel
import com.synelor.ducduc.utils.navigateSafely
import com.synelor.ducduc.utils.XMaxLog

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.DelicateCoroutinesApi
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

fun handlePublishResult(
    scope: CoroutineScope,
    result: PostModel?,
    isDraft: Boolean,
    context: Context,
    sharedViewModel: SharedViewModel,
    navController: NavController,
    postViewModel: PublishPostViewModel,
    isPublishing: MutableState<Boolean>,
    toastMessage: MutableState<String>,
    content: MutableState<String>,
    navigateViewModel: NavigateViewModel,
) {
    isPublishing.value = false

    if (result != null) {
        XMaxLog.e("SharedViewModel", "publishPost=Result")
        val toastMsg =
            if (isDraft) context.getString(
                R.string.save_to_draft_success
            ) else context.getString(R.string.publish_success)
        toastMessage.value = toastMsg
        sharedViewModel.toast(toastMessage.value)

        // 更新相关状态
        clearPageState(sharedViewModel, postViewModel, context, content)

        // Popping first drops the current screen, so the profile route replaces it rather than
        // stacking on top of it.
        navController.popBackStack()
        navController.navigateSafely(NavigationItem.Profile.route, "PUSHPOST")

        // GlobalScope keeps the delayed refresh running even after the caller's scope is cancelled
        // by leaving this screen.
        @OptIn(DelicateCoroutinesApi::class)
        GlobalScope.launch(Dispatchers.IO) {
            delayAndRefreshProfile(navigateViewModel)
        }
    } else {
        // A null draft result repeats clearPageState's resets but keeps the cached post draft. It
        // shows the success toast directly, without updating toastMessage, and then goes to the
        // recommend route.
        if (isDraft) {
            XMaxLog.e("SharedViewModel", "publishPost=isDraft")
            sharedViewModel.currentPublishImageList = emptyList()
            sharedViewModel.currentPublishPostInfo = null
            sharedViewModel.isCheckPushImageState = false
            sharedViewModel.isGenerationAiReturn = false

            //清理掉瀑布流中相册选择的缓存图片
            sharedViewModel.clearSelectImage()

            postViewModel.removeTaskJob()

            content.value = ""

            sharedViewModel.toast(context.getString(R.string.save_to_draft_success))
            navController.popBackStack()
            navController.navigateSafely(NavigationItem.Recommend.route, "PUSHPOST")
        }
    }
}

/**
 * Resets the publish fields in both view models, empties the text and deletes the user's cached
 * post draft. me must be non-null, or the last line throws.
 */
internal fun clearPageState(
    sharedViewModel: SharedViewModel,
    postViewModel: PublishPostViewModel,
    context: Context,
    content: MutableState<String>,
) {
    sharedViewModel.currentPublishImageList = emptyList()
    sharedViewModel.currentPublishPostInfo = null
    sharedViewModel.isCheckPushImageState = false
    sharedViewModel.isGenerationAiReturn = false
    sharedViewModel.clearSelectImage()
    postViewModel.removeTaskJob()
    content.value = ""
    GlobalCacheManager.clearPostDraft(context, sharedViewModel.me!!.userId)
}
