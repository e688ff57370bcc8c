/*
 * Receives a captcha result from a web page through a JavaScript interface and turns it into a
 * login attempt. It hides the web view, parses the payload into a Captcha and builds a
 * LoginRequest. It then runs the handler passed in on the login view model's scope. The isLoginIng
 * flag is cleared either on a parse failure or after the handler returns.
 */
package com.synelor.ducduc.ui.screens.login

import android.webkit.JavascriptInterface
import androidx.compose.runtime.MutableState
import androidx.lifecycle.viewModelScope
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import com.synelor.ducduc.network.request.LoginRequest
import com.synelor.ducduc.ui.utils.creator.MoshiBuilder
import java.io.IOException
import kotlinx.coroutines.launch

class LoginCaptchaBridge(
    private val jsBridgeVisible: MutableState<Boolean>,
    private val loginViewModel: LoginViewModel,
    private val phoneState: MutableState<String>,
    private val validCodeState: MutableState<String>,
    private val handleLoginRequest: suspend (LoginRequest, Int) -> Unit,
    private val isLoginIng: MutableState<Boolean>
) : JsBridge() {

    @JavascriptInterface
    @Throws(IOException::class)
    override fun setData(data: String?) {
        jsBridgeVisible.value = false
        val moshi = MoshiBuilder.create().add(KotlinJsonAdapterFactory()).build()
        val adapter = moshi.adapter(Captcha::class.java)

        // A null or malformed payload parses to null here and ends the call below.
        val captcha = try {
            adapter.fromJson(data.toString())
        } catch (e: Exception) {
            null
        }
        if (captcha == null) {
            // Clears the in-progress flag so a failed captcha does not leave the login button
            // blocked.
            isLoginIng.value = false
            return
        }
        // The phone and code values are read here, before the coroutine starts, so later edits to
        // the fields do not change this request.
        val request = LoginRequest(
            identity_token = phoneState.value,
            source = 1,
            captcha_rand_str = captcha!!.randstr,
            captcha_ticket = captcha.ticket,
            valid_code = validCodeState.value
        )
        val viewModelScope = loginViewModel.viewModelScope
        viewModelScope.launch {
            // The second argument is always 1 here, matching the request source.
            handleLoginRequest(
                request, 1
            )
            // Runs only after the suspend handler returns.
            isLoginIng.value = false
        }
    }
}
