/*
 * Returns the ShareResult from shareUtils.shareToQQ unchanged, on the caller's dispatcher and
 * without a toast. The caller handles the result.
 */
package com.synelor.ducduc.ui.screens.recommend

import android.app.Activity
import android.content.Context
import com.synelor.ducduc.network.model.ShareContent
import com.synelor.ducduc.network.model.ShareResult

suspend fun RecommendViewModel.shareV2ToQq(
    shareContent: ShareContent,
    context: Context,
    activity: Activity,
): ShareResult = shareUtils.shareToQQ(shareContent, context, activity)
