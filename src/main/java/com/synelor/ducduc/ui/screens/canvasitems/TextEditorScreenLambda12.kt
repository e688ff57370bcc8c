package com.synelor.ducduc.ui.screens.canvasitems

import android.content.Context
import androidx.navigation.NavController
import com.synelor.ducduc.ui.SharedViewModel
import kotlinx.coroutines.CoroutineScope

/**
 * Zero-argument callback that hands every captured value, unchanged, to textEditorLambda12. The
 * values are fixed when this object is built.
 */
internal class TextEditorScreenLambda12(
    private val scope: CoroutineScope,
    private val viewModel: CanvasItemViewModel,
    private val context: Context,
    private val displayWidth: Int,
    private val displayHeight: Int,
    private val navController: NavController,
    private val sharedViewModel: SharedViewModel,
) : Function0<Unit> {
  override fun invoke() {
      textEditorLambda12(
          scope,
          viewModel,
          context,
          displayWidth,
          displayHeight,
          navController,
          sharedViewModel,
      )
  }
}
