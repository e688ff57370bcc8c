/*
 * Picks the GIF or image helper for a WeChat chat share and returns its result. No Activity is
 * passed here.
 */
package com.synelor.ducduc.ui

import android.content.Context
import com.synelor.ducduc.network.model.ShareResult

suspend fun BasePostViewModel.shareToWechatSession(
    gif: Boolean,
    shareImageUrl: String,
    context: Context,
    shareUserName: String
): ShareResult {
    return if (gif) {
        // shareUserName is not used on the GIF path.
        shareUtils.shareGifToWechatSession(shareImageUrl, context)
    } else {
        shareUtils.shareImageToWechatSession(context, shareImageUrl, shareUserName)
    }
}
