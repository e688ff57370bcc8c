/*
 * Compose state flag for whether Google sign-in is open; writes to opened recompose whatever reads
 * it.
 */
package com.synelor.ducduc.service

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue

class GoogleSignInState(open: Boolean = false) {
    var opened by mutableStateOf(open)
        private set

    fun open() {
        this.opened = true
    }

    /**
     * close is internal, so only this module can reset the flag.
     */
    internal fun close() {
        this.opened = false
    }
}
