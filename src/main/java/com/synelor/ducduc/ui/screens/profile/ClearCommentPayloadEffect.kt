/*
 * Returned from a DisposableEffect, it clears the shared view model's comment payload on dispose.
 */
package com.synelor.ducduc.ui.screens.profile

import androidx.compose.runtime.DisposableEffectResult
import com.synelor.ducduc.ui.SharedViewModel

class ClearCommentPayloadEffect(private val sharedViewModel: SharedViewModel) : DisposableEffectResult {
    override fun dispose() {
        sharedViewModel.commentPayload = null
    }
}
