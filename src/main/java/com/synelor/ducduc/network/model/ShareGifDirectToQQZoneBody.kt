/*
 * Passes the caller's share Bundle and Activity to the Tencent SDK's publishToQzone, with a new
 * QQShareUiListener built from the given Context.
 */
package com.synelor.ducduc.network.model

import android.app.Activity
import android.content.Context
import android.os.Bundle
import com.tencent.tauth.Tencent
import com.synelor.ducduc.listeners.QQShareUiListener

suspend fun shareGifDirectToQQZoneBody(
    tencent: Tencent,
    activity: Activity,
    params: Bundle,
    context: Context
) {
    tencent.publishToQzone(activity, params, QQShareUiListener(context))
}
