/*
 * Dispatches a share request by platform ID to a per-platform sharer run on the IO dispatcher,
 * then toasts the outcome. Each recognized ID except "redbook" first calls reportShare, and
 * unknown IDs yield a Failure without running any sharer. On Success it also calls shareFinish for
 * the current share user, if one is set.
 */
package com.synelor.ducduc.ui

import android.app.Activity
import android.content.Context

import com.synelor.ducduc.R
import com.synelor.ducduc.network.model.ShareContent
import com.synelor.ducduc.network.model.ShareResult

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun BasePostViewModel.shareUserPlatform(
    platformId: String,
    sharedViewModel: SharedViewModel,
    context: Context,
    shareContent: ShareContent,
    activity: Activity
) {
    val result = when (platformId) {
        "qqzone" -> {
            reportShare("qqzone", sharedViewModel)
            withContext(Dispatchers.IO) {
                ShareUserQQZone(this@shareUserPlatform, shareContent, context, activity)()
            }
        }
        "wechat_timeline" -> {
            reportShare("wechat_timeline", sharedViewModel)
            withContext(Dispatchers.IO) {
                ShareUserWechatTimeline(this@shareUserPlatform, shareContent)()
            }
        }
        "qq" -> {
            reportShare("qq", sharedViewModel)
            withContext(Dispatchers.IO) {
                ShareUserQQ(this@shareUserPlatform, shareContent, context, activity)()
            }
        }
        "redbook" -> {
            // Redbook skips reportShare and calls shareUtils directly.
            withContext(Dispatchers.IO) {
                shareUtils.shareToRedbook(shareContent)
            }
        }
        "wechat_session" -> {
            // Reported under "wechat", not the "wechat_session" ID itself.
            reportShare("wechat", sharedViewModel)
            withContext(Dispatchers.IO) {
                ShareUserWechatSession(this@shareUserPlatform, shareContent)()
            }
        }
        else -> {
            ShareResult.Failure(context.getString(R.string.unsupported_platform))
        }
    }
    // A result that is neither Success nor Failure produces no toast.
    if (result is ShareResult.Success) {
        toaster.toast(context.getString(R.string.share_success))
        // shareFinish is skipped when currShareUser is null.
        currShareUser?.let {
            sharedViewModel.shareFinish("user", it.userId)
        }
    } else if (result is ShareResult.Failure) {
        toaster.toast(context.getString(R.string.share_failure))
    }
}
