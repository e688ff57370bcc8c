/*
 * Hands the share Bundle, Activity and caller-supplied listener straight to the Tencent SDK's
 * shareToQQ, adding no logic of its own.
 */
package com.synelor.ducduc.network.model

import android.app.Activity
import android.os.Bundle
import com.tencent.tauth.Tencent
import com.synelor.ducduc.listeners.QQShareUiListener

suspend fun shareImageToQQBody(
    tencent: Tencent,
    activity: Activity,
    params: Bundle,
    listener: QQShareUiListener
) {
    tencent.shareToQQ(activity, params, listener)
}
