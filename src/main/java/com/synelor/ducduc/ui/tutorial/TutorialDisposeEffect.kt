/*
 * Serves as the cleanup result of a Compose DisposableEffect. If the tutorial dialog is still
 * visible on dispose, it reports a non-manual exit with the seconds elapsed since entry.
 */
package com.synelor.ducduc.ui.tutorial

import androidx.compose.runtime.DisposableEffectResult
import com.synelor.ducduc.ui.DialogViewModel
import com.synelor.ducduc.utils.ReportExitTutorial

class TutorialDisposeEffect(
    private val dialogViewModel: DialogViewModel,
    private val viewModel: TutorialViewModel
) : DisposableEffectResult {
    override fun dispose() {
        if (dialogViewModel.tutorialDialogVisible) {
            ReportExitTutorial(
                manual = false,
                (System.currentTimeMillis() - (viewModel.enterTimestamp ?: 0L)) / 1000f
            )
        }
    }
}
