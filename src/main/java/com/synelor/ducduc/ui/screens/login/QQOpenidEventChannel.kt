/*
 * Process-wide flow of OpenId values; with no replay, emissions without collectors are lost.
 */
package com.synelor.ducduc.ui.screens.login

import kotlinx.coroutines.flow.MutableSharedFlow

object QQOpenidEventChannel {
    val openid = MutableSharedFlow<OpenId>()
}
