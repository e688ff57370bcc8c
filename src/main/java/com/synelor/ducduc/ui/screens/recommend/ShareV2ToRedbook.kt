/*
 * Passes content to shareUtils.shareToRedbook and returns its ShareResult unchanged, with no
 * toast.
 */
package com.synelor.ducduc.ui.screens.recommend

import com.synelor.ducduc.network.model.ShareContent
import com.synelor.ducduc.network.model.ShareResult

suspend fun RecommendViewModel.shareV2ToRedbook(shareContent: ShareContent): ShareResult = shareUtils.shareToRedbook(shareContent)
