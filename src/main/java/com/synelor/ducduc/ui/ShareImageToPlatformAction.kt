/*
 * Shares an image to the platform named by platformId, then tells the user how it went. For the
 * two WeChat ids and the two QQ ids, it first records a share event with ReportShareUpdate and
 * viewModel.reportShare. It then runs the view model's image share on the IO dispatcher. The
 * redbook id skips both reports and calls shareUtils directly. The resulting ShareResult chooses
 * the toast and, on success with an element, notifies sharedViewModel.
 */
package com.synelor.ducduc.ui

import android.app.Activity
import android.content.Context
import com.synelor.ducduc.R
import com.synelor.ducduc.network.model.PostModel
import com.synelor.ducduc.network.model.ShareResult
import com.synelor.ducduc.network.response.PostElement
import com.synelor.ducduc.utils.ReportShareUpdate
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun shareImageToPlatformAction(
    platformId: String,
    post: PostModel?,
    pageIndex: Int,
    commentNumber: Int,
    viewModel: BasePostViewModel,
    sharedViewModel: SharedViewModel,
    context: Context,
    element: PostElement?,
    isGif: Boolean,
    shareImageUrl: String,
    userName: String,
    activity: Activity,
) {
    // Reporting runs before the share itself, so the event is recorded whether the share later
    // succeeds, fails or is cancelled.
    val result = when (platformId) {
        "wechat_session" -> {
            // Viewing time in seconds since viewStartTimestamp; dividing by 1000f keeps the
            // fraction, so 4500 ms elapsed gives 4.5.
            ReportShareUpdate(post, pageIndex, commentNumber, (System.currentTimeMillis() - viewModel.viewStartTimestamp) / 1000f, "wechat")
            viewModel.reportShare("wechat", sharedViewModel)
            withContext(Dispatchers.IO) {
                viewModel.shareToWechatSession(isGif, shareImageUrl, context, userName)
            }
        }
        "wechat_timeline" -> {
            ReportShareUpdate(post, pageIndex, commentNumber, (System.currentTimeMillis() - viewModel.viewStartTimestamp) / 1000f, "wechat_timeline")
            viewModel.reportShare("wechat_timeline", sharedViewModel)
            withContext(Dispatchers.IO) {
                viewModel.shareToWechatTimeline(isGif, shareImageUrl, context, userName)
            }
        }
        "qq" -> {
            ReportShareUpdate(post, pageIndex, commentNumber, (System.currentTimeMillis() - viewModel.viewStartTimestamp) / 1000f, "qq")
            viewModel.reportShare("qq", sharedViewModel)
            withContext(Dispatchers.IO) {
                viewModel.shareToQQ(isGif, shareImageUrl, context, userName, activity)
            }
        }
        "qqzone" -> {
            ReportShareUpdate(post, pageIndex, commentNumber, (System.currentTimeMillis() - viewModel.viewStartTimestamp) / 1000f, "qqzone")
            viewModel.reportShare("qqzone", sharedViewModel)
            withContext(Dispatchers.IO) {
                viewModel.shareToQQZone(isGif, shareImageUrl, context, userName, activity)
            }
        }
        "redbook" -> {
            // Redbook gets only the image URL, so isGif, userName, context and activity play no
            // part in its share.
            withContext(Dispatchers.IO) {
                viewModel.shareUtils.shareImageToRedbook(shareImageUrl)
            }
        }
        else -> ShareResult.Failure(context.getString(R.string.unsupported_platform))
    }
    // A Cancelled result shows nothing; any Failure, including an unknown platformId, shows the
    // generic share_failure text rather than the result's own message.
    when (result) {
        is ShareResult.Success -> {
            viewModel.toaster.toast(context.getString(R.string.share_success))
            if (element != null) {
                // Null uids become empty strings, so shareFinish always receives two non-null ids.
                sharedViewModel.shareFinish("element", element.uid.orEmpty(), post?.uid.orEmpty())
            }
        }
        is ShareResult.Failure -> viewModel.toaster.toast(context.getString(R.string.share_failure))
        is ShareResult.Cancelled -> {}
    }
}
