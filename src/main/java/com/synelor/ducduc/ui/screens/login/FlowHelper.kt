/*
 * Passes a callback code or an OpenId on to shared event channels, launching a new IO coroutine
 * for each call so the caller returns immediately.
 */
package com.synelor.ducduc.ui.screens.login

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

object FlowHelper {

    /**
     * 发送从回调中获取的CODE
     *
     * @param code 来自于微信回调的CODE
     */
    fun sendCode(code: String) {
        CoroutineScope(Dispatchers.IO).launch {
            WxCodeEventChannel.receivedCode.emit(code)
        }
    }

    fun sendOpenId(openid: OpenId) {
        CoroutineScope(Dispatchers.IO).launch {
            QQOpenidEventChannel.openid.emit(openid)
        }
    }
}
