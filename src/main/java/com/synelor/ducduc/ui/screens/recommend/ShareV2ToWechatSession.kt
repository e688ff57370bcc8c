/*
 * Returns the ShareResult of shareUtils.shareToWechatSession as is, leaving feedback to the
 * caller.
 */
package com.synelor.ducduc.ui.screens.recommend

import com.synelor.ducduc.network.model.ShareContent
import com.synelor.ducduc.network.model.ShareResult

suspend fun RecommendViewModel.shareV2ToWechatSession(shareContent: ShareContent): ShareResult = shareUtils.shareToWechatSession(shareContent)
