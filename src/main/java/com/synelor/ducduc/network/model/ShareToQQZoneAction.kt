/*
 * Passes the share parameters and listener to the Tencent SDK's Qzone share call for the given
 * activity.
 */
package com.synelor.ducduc.network.model

import android.app.Activity
import android.os.Bundle
import com.tencent.tauth.Tencent
import com.synelor.ducduc.listeners.QQShareUiListener

suspend fun shareToQQZoneAction(tencent: Tencent, activity: Activity, params: Bundle, listener: QQShareUiListener) {
    tencent.shareToQzone(activity, params, listener)
}
