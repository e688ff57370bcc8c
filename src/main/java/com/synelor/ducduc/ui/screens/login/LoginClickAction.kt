/*
 * Packs the login click into a no-argument function object that holds every piece of login state
 * the click needs. The screen can then pass a single value as the handler. Each call forwards all
 * captured fields, unchanged and in constructor order, to loginClick, which does the actual work.
 */
package com.synelor.ducduc.ui.screens.login

import android.content.Context
import androidx.compose.runtime.MutableState
import com.synelor.ducduc.network.request.LoginRequest
import com.synelor.ducduc.ui.SharedViewModel

class LoginClickAction(
    private val phoneState: MutableState<String>,
    private val sharedViewModel: SharedViewModel,
    private val context: Context,
    private val validCodeState: MutableState<String>,
    private val isLoginIng: MutableState<Boolean>,
    private val jsBridgeVisible: MutableState<Boolean>,
    private val agreed: MutableState<Boolean>,
    private val errorVisible: MutableState<Boolean>,
    private val loginViewModel: LoginViewModel,
    private val handleLoginRequest: suspend (LoginRequest, Int) -> Unit

) : () -> Unit {
    override fun invoke() {
        return loginClick(
            phoneState,
            sharedViewModel,
            context,
            validCodeState,
            isLoginIng,
            jsBridgeVisible,
            agreed,
            errorVisible,
            loginViewModel,
            handleLoginRequest
        )
    }

}
