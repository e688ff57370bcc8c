/*
 * Routes a QQ Zone share to the GIF or image helper according to gif and returns that helper's
 * ShareResult.
 */
package com.synelor.ducduc.ui

import android.app.Activity
import android.content.Context
import com.synelor.ducduc.network.model.ShareResult

suspend fun BasePostViewModel.shareToQQZone(
    gif: Boolean,
    shareImageUrl: String,
    context: Context,
    shareUserName: String,
    act: Activity
): ShareResult {
    return if (gif) {
        // The GIF path does not use shareUserName.
        shareUtils.shareGifDirectToQQZone(shareImageUrl, context, act)
    } else {
        shareUtils.shareImageDirectToQQZone(
            context,
            shareImageUrl,
            shareUserName,
            act
        )
    }
}
