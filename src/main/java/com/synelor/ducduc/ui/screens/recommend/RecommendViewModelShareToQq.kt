package com.synelor.ducduc.ui.screens.recommend

import android.app.Activity
import android.content.Context
import com.synelor.ducduc.network.model.ShareContent
import com.synelor.ducduc.network.model.ShareResult

/**
 * Makes the same `shareToQQ` call as `shareActivityToQqZone`, passing context and activity
 * through.
 */
private suspend fun RecommendViewModel.shareActivityToQq(
    shareContent: ShareContent,
    context: Context,
    activity: Activity
): ShareResult {
    return shareUtils.shareToQQ(shareContent, context, activity)
}
