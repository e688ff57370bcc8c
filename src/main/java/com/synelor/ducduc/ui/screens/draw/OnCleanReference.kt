package com.synelor.ducduc.ui.screens.draw

/**
 * Zero-argument callback that runs onClean against the bound view model.
 */
class OnCleanReference(private val drawViewModel: DrawViewModel) : Function0<Unit> {
    override fun invoke() {
        onClean(drawViewModel)
    }
}
