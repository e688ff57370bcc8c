/*
 * Wraps the captured view model, scope, context, shared view model and flag as a no-argument
 * function, so they can be passed as a callback. Invoking it forwards them unchanged to
 * shareContentAction10.
 */
package com.synelor.ducduc.ui.screens.post

import android.content.Context
import com.synelor.ducduc.ui.BasePostViewModel
import com.synelor.ducduc.ui.SharedViewModel
import kotlinx.coroutines.CoroutineScope

class ShareContentLambda10(
    private val viewModel: BasePostViewModel,
    private val scope: CoroutineScope,
    private val context: Context,
    private val sharedViewModel: SharedViewModel,
    private val flag: Boolean,
) : Function0<Unit> {
    override fun invoke(): Unit {
      return shareContentAction10(viewModel, scope, context, sharedViewModel, flag)
    }
}
