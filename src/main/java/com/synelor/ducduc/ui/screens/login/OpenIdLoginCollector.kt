/*
 * Collects OpenId values from a flow and turns each into a login request handed to
 * handleLoginRequest with the view models, context and completion callback.
 */
package com.synelor.ducduc.ui.screens.login

import android.content.Context
import com.synelor.ducduc.network.request.LoginRequest
import com.synelor.ducduc.ui.SharedViewModel
import com.synelor.ducduc.ui.screens.message.MessageViewModel
import kotlinx.coroutines.flow.FlowCollector

class OpenIdLoginCollector(
    private val loginViewModel: LoginViewModel,
    private val currentContext: Context,
    private val sharedViewModel: SharedViewModel,
    private val onLoginComplete: (Boolean) -> Unit,
    private val messageViewModel: MessageViewModel
) : FlowCollector<OpenId> {
    override suspend fun emit(openId: OpenId) {
        // The token is the first argument and the openid goes in by name; the three other string
        // fields stay empty.
        val request = LoginRequest(
            openId.token,
            4,
            "",
            "",
            "",
            openid = openId.openid,
        )

        // The 4 placed in the request is passed again as the last argument.
        handleLoginRequest(
            loginViewModel,
            currentContext,
            sharedViewModel,
            onLoginComplete,
            messageViewModel,
            request,
            4
        )
    }
}
