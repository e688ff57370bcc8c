/*
 * Invoking an instance runs shareToWechatTimeline on the caller's dispatcher and returns its
 * ShareResult unchanged, without reporting.
 */
package com.synelor.ducduc.ui

import com.synelor.ducduc.network.model.ShareContent
import com.synelor.ducduc.network.model.ShareResult

internal class ShareUserWechatTimeline(
    private val viewModel: BasePostViewModel,
    private val shareContent: ShareContent
) {
    suspend operator fun invoke(): ShareResult {
        return viewModel.shareUtils.shareToWechatTimeline(shareContent)
    }
}
