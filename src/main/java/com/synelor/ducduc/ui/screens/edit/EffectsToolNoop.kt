/*
 * Handler that does nothing when invoked and returns Unit.
 */
package com.synelor.ducduc.ui.screens.edit

private object EffectsToolNoop : () -> Unit {
    override fun invoke() = Unit
}
