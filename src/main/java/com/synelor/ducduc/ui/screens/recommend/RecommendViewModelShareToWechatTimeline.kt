/*
 * Forwards the content to the WeChat timeline share and returns that call's result.
 */
package com.synelor.ducduc.ui.screens.recommend

import com.synelor.ducduc.network.model.ShareContent
import com.synelor.ducduc.network.model.ShareResult

private suspend fun RecommendViewModel.shareActivityToWechatTimeline(shareContent: ShareContent): ShareResult {
    return shareUtils.shareToWechatTimeline(shareContent)
}
