/*
 * Sends ShareContent to the WeChat timeline through the view model's shareUtils and returns its
 * ShareResult.
 */
package com.synelor.ducduc.ui

import com.synelor.ducduc.network.model.ShareContent
import com.synelor.ducduc.network.model.ShareResult

suspend fun shareContentToWechatTimeline(viewModel: BasePostViewModel, shareContent: ShareContent): ShareResult{
    return viewModel.shareUtils.shareToWechatTimeline(shareContent)
}
