/*
 * Shares content to a platform chosen by its string id, running the matching shareUtils call on
 * Dispatchers.IO, then reports the ShareResult to the user through toaster. An unknown id gives a
 * Failure without calling shareUtils.
 */
package com.synelor.ducduc.ui.screens.recommend

import android.app.Activity
import android.content.Context
import com.synelor.ducduc.network.model.ShareContent
import com.synelor.ducduc.network.model.ShareResult
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun RecommendViewModel.shareActivityToPlatformBlock(
    platformId: String,
    shareContent: ShareContent,
    context: Context,
    activity: Activity
) {
    // Each known id switches to the IO dispatcher for its share call. Any other id becomes a
    // Failure on the calling dispatcher.
    val result =
        when (platformId) {
            "wechat_session" -> withContext(Dispatchers.IO) { shareUtils.shareToWechatSession(shareContent) }

            "wechat_timeline" -> withContext(Dispatchers.IO) { shareUtils.shareToWechatTimeline(shareContent) }

            "qq" -> withContext(Dispatchers.IO) { shareUtils.shareToQQ(shareContent, context, activity) }

            "qqzone" -> withContext(Dispatchers.IO) { shareUtils.shareToQQ(shareContent, context, activity) }

            "redbook" -> withContext(Dispatchers.IO) { shareUtils.shareToRedbook(shareContent) }

            else -> ShareResult.Failure("不支持的平台")
        }
    when (result) {
        is ShareResult.Success -> {
            toaster.toast("分享成功")
        }

        is ShareResult.Failure -> {
            toaster.toast("分享失败: ${result.message}")
        }

        // A cancelled share shows no toast.
        ShareResult.Cancelled -> {}
    }
}
