/*
 * Receives a captcha result from a web page through a JavaScript interface and uses it to ask the
 * users API for an SMS code. The Compose state passed in is shared with the screen. The web view
 * is hidden first. The lock is released either when parsing fails or once the API call returns.
 * The countdown target is then set from the response.
 */
package com.synelor.ducduc.ui.screens.login

import android.content.Context
import android.webkit.JavascriptInterface
import android.widget.Toast
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.lifecycle.viewModelScope
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import com.synelor.ducduc.R
import com.synelor.ducduc.network.request.ValidCodeRequest
import com.synelor.ducduc.ui.utils.creator.MoshiBuilder
import java.io.IOException
import kotlinx.coroutines.launch

class CaptchaResultBridge(
    private val jsBridgeVisible: MutableState<Boolean>,
    private val loginViewModel: LoginViewModel,
    private val current: Context,
    private val phoneState: MutableState<String>,
    private val lock: MutableState<Boolean>,
    private val targetTime: MutableIntState
) : JsBridge() {

    @JavascriptInterface
    @Throws(IOException::class)
    override fun setData(data: String?) {
        // Hides the bridge before parsing, so the web view closes even when the payload turns out
        // to be unusable.
        jsBridgeVisible.value = false
        val moshi = MoshiBuilder.create().add(KotlinJsonAdapterFactory()).build()
        val adapter = moshi.adapter(Captcha::class.java)

        // A null or malformed payload parses to null here, releases the lock and ends the call.
        val captcha = try {
            adapter.fromJson(data.toString())
        } catch (e: Exception) {
            null
        }
        if (captcha == null) {
            lock.value = false
            return
        }
        val viewModelScope = loginViewModel.viewModelScope
        viewModelScope.launch {
            val request = ValidCodeRequest(
                user_device = phoneState.value,
                channel = "sms",
                captcha_rand_str = captcha!!.randstr,
                captcha_ticket = captcha.ticket
            )
            val api = loginViewModel.usersApi
            val response = api.ducducValidCode(request)
            lock.value = false
            // Any code other than 200 counts as failure. For example, a 429 sets the countdown
            // target to 0 and shows the server message, or the unknown-error string when that
            // message is null.
            if (response.code != 200) {
                targetTime.intValue = 0
                Toast.makeText(
                    current,
                    response.message ?: current.getString(R.string.unknown_error),
                    Toast.LENGTH_SHORT
                ).show()
            } else {
                // A 200 starts a 60-step resend countdown.
                targetTime.intValue = 60
            }

        }
    }


}
