/*
 * Listener for the Tencent QQ SDK login UI: only a JSON response that contains openid is acted on,
 * by passing openid and access_token to FlowHelper, while errors, cancel and warnings are only
 * printed.
 */
package com.synelor.ducduc.config

import com.tencent.tauth.IUiListener
import com.tencent.tauth.UiError
import com.synelor.ducduc.ui.screens.login.FlowHelper
import com.synelor.ducduc.ui.screens.login.OpenId
import org.json.JSONObject

class BaseUiListener : IUiListener {
    override fun onComplete(response: Any?) {
        println("OnComplete IUiListener")
        if (response is JSONObject) {
            if (response.has("openid")) {
                val openId = response.getString("openid")
                // getString throws a JSONException if access_token is missing, even when openid is
                // present.
                val access_token = response.getString("access_token")
                FlowHelper.sendOpenId(OpenId(openId, access_token))

            }

        }
    }

    override fun onError(e: UiError) {
        println("onError IUiListener")
        println(e)

    }

    override fun onCancel() {
        println("onCancel IUiListener")
    }

    override fun onWarning(code: Int) {
        println("onWarning IUiListener $code")
    }
}
