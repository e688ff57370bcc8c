/*
 * Shared callback that does nothing when invoked, for places needing an action.
 */
package com.synelor.ducduc.ui.screens.template

/**
 * 空回调。
 */
internal object NoOpAction : () -> Unit {
    override fun invoke() {
    }
}
