/*
 * Process-wide flow of received codes; with no replay, emissions without collectors are lost.
 */
package com.synelor.ducduc.ui.screens.login

import kotlinx.coroutines.flow.MutableSharedFlow

object WxCodeEventChannel {
    val receivedCode = MutableSharedFlow<String>()
}
