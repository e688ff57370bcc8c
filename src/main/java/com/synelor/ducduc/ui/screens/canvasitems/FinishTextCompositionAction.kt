package com.synelor.ducduc.ui.screens.canvasitems

import android.content.Context
import androidx.navigation.NavController
import com.synelor.ducduc.ui.SharedViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Zero-argument callback that launches finishTextComposition in scope with every captured value,
 * unchanged. The values are fixed when this object is built.
 */
internal class FinishTextCompositionAction(
    private val scope: CoroutineScope,
    private val viewModel: CanvasItemViewModel,
    private val context: Context,
    private val displayWidth: Int,
    private val displayHeight: Int,
    private val navController: NavController,
    private val sharedViewModel: SharedViewModel,
) : Function0<Unit> {
  override fun invoke() {
      scope.launch {
          finishTextComposition(
              viewModel,
              context,
              displayWidth,
              displayHeight,
              navController,
              sharedViewModel,
          )
      }
  }
}
