/*
 * Makes the same shareUtils.shareToQQ call as shareV2ToQq and returns its ShareResult, with no
 * dispatcher switch and no toast.
 */
package com.synelor.ducduc.ui.screens.recommend

import android.app.Activity
import android.content.Context
import com.synelor.ducduc.network.model.ShareContent
import com.synelor.ducduc.network.model.ShareResult

suspend fun RecommendViewModel.shareV2ToQqZone(
    shareContent: ShareContent,
    context: Context,
    activity: Activity,
): ShareResult = shareUtils.shareToQQ(shareContent, context, activity)
