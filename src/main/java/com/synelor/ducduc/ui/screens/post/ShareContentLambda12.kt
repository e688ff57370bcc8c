/*
 * Holds a view model, scope, sheet state, task view model, context and mutation view model as a
 * Function0, so a caller can pass one object where a no-argument callback is expected.
 */
package com.synelor.ducduc.ui.screens.post

import android.content.Context
import androidx.compose.material3.SheetState
import com.synelor.ducduc.ui.BasePostViewModel
import com.synelor.ducduc.ui.MutationViewModel
import com.synelor.ducduc.ui.screens.magicpublish.dialog.GenerateTaskViewModel
import kotlinx.coroutines.CoroutineScope

class ShareContentLambda12(
    private val viewModel: BasePostViewModel,
    private val scope: CoroutineScope,
    private val sheetState: SheetState,
    private val generateTaskViewModel: GenerateTaskViewModel,
    private val context: Context,
    private val mutationViewModel: MutationViewModel,
) : Function0<Unit> {
    /**
     * Each call forwards all six captured values, in constructor order, to shareContentAction12
     * and returns its Unit result.
     */
    override fun invoke(): Unit {
      return shareContentAction12(viewModel, scope, sheetState, generateTaskViewModel, context, mutationViewModel)
    }
}
