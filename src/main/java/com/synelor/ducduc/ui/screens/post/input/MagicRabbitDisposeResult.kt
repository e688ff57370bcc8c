package com.synelor.ducduc.ui.screens.post.input

import androidx.compose.runtime.DisposableEffectResult

import com.synelor.ducduc.ui.screens.post.detail.PostDetailViewModel

/**
 * Turns magic rabbit mode off when the effect leaves the composition.
 */
class MagicRabbitDisposeResult(private val viewModel: PostDetailViewModel) :
    DisposableEffectResult {
  /**
   * The view model holds the flag, so without this reset it stays on.
   */
  override fun dispose() {
    viewModel.useMagicRabbit = false
  }
}
