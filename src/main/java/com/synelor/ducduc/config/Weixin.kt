package com.synelor.ducduc.config

import android.content.Context
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory

/**
 * The app id registered with the WeChat open platform.
 */
const val WX_APP_ID = "YOUR_WX_APP_ID"

/**
 * The WeChat api of this process; null until regToWx has run.
 */
var wxApi: IWXAPI? = null
    private set

/**
 * The same api, under the name that the share code reads.
 */
val wxApiInstance: IWXAPI?
    get() = wxApi

/**
 * Creates the api and registers the app with WeChat. Only the first call does this; later calls
 * (MainScreen, WXEntryActivity) keep the existing api.
 */
fun regToWx(context: Context) {
    if (wxApi != null) return
    val api = WXAPIFactory.createWXAPI(context.applicationContext, WX_APP_ID, true)
    api.registerApp(WX_APP_ID)
    wxApi = api
}

/**
 * For Java callers (WXEntryActivity): gives the api that regToWx created, or null.
 */
class WxApiGetter {
    fun getWxApi(): IWXAPI? = wxApi
}
