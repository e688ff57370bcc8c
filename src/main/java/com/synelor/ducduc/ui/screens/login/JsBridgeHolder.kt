/*
 * Holds an optional JsBridge, which is null when none is given.
 */
package com.synelor.ducduc.ui.screens.login

data class JsBridgeHolder(
    val jsBridge: JsBridge? = null
)
