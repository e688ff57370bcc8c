package com.synelor.ducduc.config

import com.tencent.tauth.IUiListener
import com.tencent.tauth.UiError
import com.synelor.ducduc.ui.screens.login.FlowHelper
import com.synelor.ducduc.ui.screens.login.OpenId
import org.json.JSONObject

/**
 * QQ login callback. Only a successful JSON result carrying openid moves the login flow forward.
 */
class BaseUiListener : IUiListener {
    override fun onComplete(p0: Any?) {
        println("OnComplete IUiListener")
        if (p0 is JSONObject) {
            val jsonObject = p0 as JSONObject

            // Without openid nothing is sent. If openid is present but access_token is missing,
            // getString throws JSONException.
            if (jsonObject.has("openid")) {
                val openId = jsonObject.getString("openid")
                val access_token = jsonObject.getString("access_token")
                FlowHelper.sendOpenId(OpenId(openId, access_token))

            }

        }
    }

    /**
     * Errors, cancel and warnings are only printed; FlowHelper receives nothing for them.
     */
    override fun onError(e: UiError) {
        println("onError IUiListener")
        println(e)

    }

    override fun onCancel() {
        println("onCancel IUiListener")
    }

    override fun onWarning(p0: Int) {
        println("onWarning IUiListener $p0")
    }
}
