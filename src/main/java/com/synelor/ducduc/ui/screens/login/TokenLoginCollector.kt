/*
 * Collects token strings from a flow and, for each one, builds a login request and hands it to
 * handleLoginRequest with the same collaborators.
 */
package com.synelor.ducduc.ui.screens.login

import android.content.Context
import com.synelor.ducduc.network.request.LoginRequest
import com.synelor.ducduc.ui.SharedViewModel
import com.synelor.ducduc.ui.screens.message.MessageViewModel
import kotlinx.coroutines.flow.FlowCollector

class TokenLoginCollector(
    private val loginViewModel: LoginViewModel,
    private val currentContext: Context,
    private val sharedViewModel: SharedViewModel,
    private val onLoginComplete: (Boolean) -> Unit,
    private val messageViewModel: MessageViewModel
) : FlowCollector<String> {
    override suspend fun emit(token: String) {
        // No openid is given, unlike the OpenId path, so it and any later parameters keep their
        // defaults.
        val request = LoginRequest(
            token,
            3,
            "",
            "",
            "",
        )

        // The 3 placed in the request is repeated as the final argument.
        handleLoginRequest(
            loginViewModel,
            currentContext,
            sharedViewModel,
            onLoginComplete,
            messageViewModel,
            request,
            3
        )
    }
}
