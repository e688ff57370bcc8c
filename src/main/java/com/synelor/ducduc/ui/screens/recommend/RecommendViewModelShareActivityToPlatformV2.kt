/*
 * Routes a share request to a platform-specific V2 helper picked by platform ID, and runs that
 * helper on the IO dispatcher. The outcome is then reported through the view model's toaster. The
 * QQ and QQ Zone helpers receive the context and activity, while the WeChat and Redbook helpers
 * receive only the share content. An unrecognised ID yields a failure without calling any helper.
 */
package com.synelor.ducduc.ui.screens.recommend

import android.app.Activity
import android.content.Context
import com.synelor.ducduc.R
import com.synelor.ducduc.network.model.ShareContent
import com.synelor.ducduc.network.model.ShareResult
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Shares activity to specific platform with context support
 */
suspend fun RecommendViewModel.shareActivityToPlatformV2Internal(
    platformId: String,
    context: Context,
    shareContent: ShareContent,
    activity: Activity
) {
    val result = when (platformId) {
        "qq" -> withContext(Dispatchers.IO) {
            shareV2ToQq(shareContent, context, activity)
        }
        "qqzone" -> withContext(Dispatchers.IO) {
            shareV2ToQqZone(shareContent, context, activity)
        }
        "wechat_session" -> withContext(Dispatchers.IO) {
            shareV2ToWechatSession(shareContent)
        }
        "wechat_timeline" -> withContext(Dispatchers.IO) {
            shareV2ToWechatTimeline(shareContent)
        }
        "redbook" -> withContext(Dispatchers.IO) {
            shareV2ToRedbook(shareContent)
        }
        else -> ShareResult.Failure(context.getString(R.string.unsupported_platform))
    }

    // Success and Failure each toast a fixed string, so a Failure's own message is never shown,
    // and Cancelled stays silent.
    when (result) {
        is ShareResult.Success -> {
            toaster.toast(context.getString(R.string.share_success))
        }
        is ShareResult.Failure -> toaster.toast(context.getString(R.string.share_failure))
        ShareResult.Cancelled -> {}
    }
}
