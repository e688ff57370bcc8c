package com.synelor.ducduc.config

import android.content.Context
import com.tencent.tauth.Tencent

/**
 * The app's QQ open-platform id; authorities is the app's FileProvider, through which QQ reads
 * shared files.
 */
val qqConfig = QQConfig(
    appId = "YOUR_QQ_APP_ID",
    authorities = "com.synelor.ducduc.fileprovider"
)

/**
 * The QQ instance for login, made with the FileProvider authorities; null until regToQQ has run.
 */
var qqInstance: Tencent? = null
    private set

/**
 * The QQ instance for sharing, made with the app id only; null until regToQQ has run.
 */
var simpleQQInstance: Tencent? = null
    private set

/**
 * Creates both QQ instances once (MainScreen calls this at start).
 */
fun regToQQ(context: Context) {
    if (qqInstance != null) return
    val appContext = context.applicationContext
    qqInstance = Tencent.createInstance(qqConfig.appId, appContext, qqConfig.authorities)
    simpleQQInstance = Tencent.createInstance(qqConfig.appId, appContext)
}
