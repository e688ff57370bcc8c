/*
 * Sends one post to the sharing platform named by platformId and shows a toast with the outcome.
 * The constructor collects everything that share needs, and run does the work in three steps. For
 * most platforms it first records the share through ReportShareUpdate and viewModel.reportShare.
 * It then calls the platform's shareUtils method on Dispatchers.IO. Finally it reacts to the
 * returned ShareResult on the caller's dispatcher.
 */
package com.synelor.ducduc.ui

import android.app.Activity
import android.content.Context
import com.synelor.ducduc.R
import com.synelor.ducduc.network.model.PostModel
import com.synelor.ducduc.network.model.ShareContent
import com.synelor.ducduc.network.model.ShareResult
import com.synelor.ducduc.utils.ReportShareUpdate
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * pageIndex and commentNumber are used only as arguments to ReportShareUpdate.
 */
internal class ShareToPlatformAction(
    private val platformId: String,
    private val post: PostModel,
    private val pageIndex: Int,
    private val commentNumber: Int,
    private val viewModel: BasePostViewModel,
    private val sharedViewModel: SharedViewModel,
    private val context: Context,
    private val shareContent: ShareContent,
    private val activity: Activity
) {
    /**
     * The when expression yields the ShareResult of the chosen branch. An unknown platformId skips
     * all reporting and ends as a Failure carrying the unsupported_platform text.
     */
    suspend fun run() {
        // viewDuration is the time in seconds since the post view started
        val shareResult = when (platformId) {
            "qqzone" -> {
                // The Long difference is converted to Float before the division, so fractions are
                // kept: a start 2500 ms ago gives 2.5.
                val viewDuration =
                    (System.currentTimeMillis() - viewModel.viewStartTimestamp).toFloat() / 1000
                // Reporting happens before the share call, so it is recorded even when the share
                // later fails.
                ReportShareUpdate(post, pageIndex, commentNumber, viewDuration, "qqzone")
                viewModel.reportShare("qqzone", sharedViewModel)

                withContext(Dispatchers.IO) {
                    viewModel.shareUtils.shareToQQZone(shareContent, context, activity)
                }
            }
            "wechat_timeline" -> {
                val viewDuration =
                    (System.currentTimeMillis() - viewModel.viewStartTimestamp).toFloat() / 1000
                ReportShareUpdate(
                    post,
                    pageIndex,
                    commentNumber,
                    viewDuration,
                    "wechat_timeline"
                )
                viewModel.reportShare("wechat_timeline", sharedViewModel)

                withContext(Dispatchers.IO) {
                    viewModel.shareUtils.shareToWechatTimeline(shareContent)
                }
            }
            "qq" -> {
                val viewDuration =
                    (System.currentTimeMillis() - viewModel.viewStartTimestamp).toFloat() / 1000
                ReportShareUpdate(post, pageIndex, commentNumber, viewDuration, "qq")
                viewModel.reportShare("qq", sharedViewModel)

                withContext(Dispatchers.IO) {
                    viewModel.shareUtils.shareToQQ(shareContent, context, activity)
                }
            }
            "redbook" -> {
                // This branch shares without calling ReportShareUpdate or reportShare.
                withContext(Dispatchers.IO) {
                    viewModel.shareUtils.shareToRedbook(shareContent)
                }
            }
            "wechat_session" -> {
                val viewDuration =
                    (System.currentTimeMillis() - viewModel.viewStartTimestamp).toFloat() / 1000
                // This platform is reported under the key "wechat", not "wechat_session".
                ReportShareUpdate(post, pageIndex, commentNumber, viewDuration, "wechat")
                viewModel.reportShare("wechat", sharedViewModel)

                withContext(Dispatchers.IO) {
                    viewModel.shareUtils.shareToWechatSession(shareContent)
                }
            }
            else -> {
                ShareResult.Failure(context.getString(R.string.unsupported_platform))
            }
        }

        // A ShareResult that is neither Success nor Failure shows no toast.
        if (shareResult is ShareResult.Success) {
            viewModel.toaster.toast(context.getString(R.string.share_success))
            // This reads viewModel.currSharePost, not post. When it is null the success toast
            // still shows but shareFinish is skipped, and a null entryPostId is sent as an empty
            // string.
            viewModel.currSharePost?.let {
                sharedViewModel.shareFinish(
                    "post",
                    it.uid,
                    it.entryPostId.orEmpty()
                )
            }
        } else if (shareResult is ShareResult.Failure) {
            viewModel.toaster.toast(context.getString(R.string.share_failure))
        }
    }
}
