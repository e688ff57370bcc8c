/*
 * Hands the view model's current publishing post, which may be null, to its background draft
 * handling when this Compose effect is disposed.
 */
package com.synelor.ducduc.ui.screens.publish

import android.content.Context
import androidx.compose.runtime.DisposableEffectResult
import com.synelor.ducduc.ui.SharedViewModel

internal class DraftSaveOnDispose(
    private val sharedViewModel: SharedViewModel,
    private val context: Context,
) : DisposableEffectResult {
    override fun dispose() {
        sharedViewModel.handleDraftInBackgroundIfNeed(sharedViewModel.currentPublishingPost, context)
    }
}
