/*
 * Returns the ShareResult of shareUtils.shareToWechatTimeline directly, with no dispatcher switch
 * or user feedback.
 */
package com.synelor.ducduc.ui.screens.recommend

import com.synelor.ducduc.network.model.ShareContent
import com.synelor.ducduc.network.model.ShareResult

suspend fun RecommendViewModel.shareV2ToWechatTimeline(shareContent: ShareContent): ShareResult =
    shareUtils.shareToWechatTimeline(shareContent)
