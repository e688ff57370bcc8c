/*
 * Acts as the cleanup of a Compose DisposableEffect: on disposal it clears the current image
 * source and reports leaving the invite landing page for the invitation being played.
 */
package com.synelor.ducduc.ui.screens.recommend.activity

import androidx.compose.runtime.DisposableEffectResult

import com.synelor.ducduc.ui.screens.recommend.RecommendViewModel
import com.synelor.ducduc.utils.DucActivity
import com.synelor.ducduc.utils.ReportExitInviteLandingPage

class ShareActivityDisposable(
    private val recommendViewModel: RecommendViewModel
) : DisposableEffectResult {
    override fun dispose() {
        recommendViewModel.curImageSource = null
        recommendViewModel.curPlayingActivityInvitation?.let {
            it.script?.let {
                val activity = DucActivity(it.uid, it.name, it.type, it.degree)
                // The report is sent only when the invitation, its script and createTime are all
                // non-null; elapsed time is in whole seconds, e.g. 125400 ms gives 125.
                recommendViewModel.curPlayingActivityInvitation?.createTime?.let { createTime ->
                    ReportExitInviteLandingPage(
                        activity,
                        (System.currentTimeMillis() - createTime) / 1000
                    )
                }
            }
        }
    }

}
