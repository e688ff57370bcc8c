/*
 * Packs the send-code click into a no-argument function object that holds the phone, code,
 * countdown and dialog state the click needs. Each call forwards all captured fields, in
 * constructor order, to sendCodeClick. The screen can therefore pass one value as the button
 * handler.
 */
package com.synelor.ducduc.ui.screens.login

import android.content.Context
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import com.synelor.ducduc.ui.SharedViewModel

class SendCodeClickAction(
    private val phoneState: MutableState<String>,
    private val sharedViewModel: SharedViewModel,
    private val context: Context,
    private val validCodeState: MutableState<String>,
    private val isLoginIng: MutableState<Boolean>,
    private val jsBridgeVisible: MutableState<Boolean>,
    private val targetTime: MutableIntState,
    private val errorVisible: MutableState<Boolean>,
    private val loginViewModel: LoginViewModel,
    private val countdown: MutableIntState

) : () -> Unit {
    override fun invoke() {
        return sendCodeClick(
            phoneState,
            sharedViewModel,
            context,
            validCodeState,
            isLoginIng,
            jsBridgeVisible,
            targetTime,
            errorVisible,
            loginViewModel,
            countdown
        )
    }
}
