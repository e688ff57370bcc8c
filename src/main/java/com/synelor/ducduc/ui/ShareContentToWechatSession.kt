/*
 * Sends ShareContent to a WeChat session through the view model's shareUtils and returns its
 * ShareResult.
 */
package com.synelor.ducduc.ui

import com.synelor.ducduc.network.model.ShareContent
import com.synelor.ducduc.network.model.ShareResult

suspend fun shareContentToWechatSession(viewModel: BasePostViewModel, shareContent: ShareContent): ShareResult{
    return viewModel.shareUtils.shareToWechatSession(shareContent)
}
