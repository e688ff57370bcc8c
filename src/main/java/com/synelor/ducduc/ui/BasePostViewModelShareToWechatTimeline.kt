/*
 * Picks the GIF or image helper for a WeChat timeline share and returns its result. No Activity is
 * passed here.
 */
package com.synelor.ducduc.ui

import android.content.Context
import com.synelor.ducduc.network.model.ShareResult

suspend fun BasePostViewModel.shareToWechatTimeline(
    gif: Boolean,
    shareImageUrl: String,
    context: Context,
    shareUserName: String
): ShareResult {
    return if (gif) {
        // shareUserName is not used on the GIF path.
        shareUtils.shareGifToWechatTimeline(shareImageUrl, context)
    } else {
        shareUtils.shareImageToWechatTimeline(context, shareImageUrl, shareUserName)
    }
}
