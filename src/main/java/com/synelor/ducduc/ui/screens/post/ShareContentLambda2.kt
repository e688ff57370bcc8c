/*
 * Bundles the arguments needed by shareContentAction2 into a Function0, so they can be handed
 * around as a no-argument callback and applied later.
 */
package com.synelor.ducduc.ui.screens.post

import androidx.navigation.NavController
import com.synelor.ducduc.ui.BasePostViewModel
import com.synelor.ducduc.ui.MutationViewModel
import com.synelor.ducduc.ui.NavigateViewModel
import com.synelor.ducduc.ui.SharedViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.DisposableHandle

class ShareContentLambda2(
    private val viewModel: BasePostViewModel,
    private val scope: CoroutineScope,
    private val sharedViewModel: SharedViewModel,
    private val mutationViewModel: MutationViewModel,
    private val navigateViewModel: NavigateViewModel,
    private val deleteCall: ((Boolean, IPostModel?) -> Unit)?,
    private val navController: NavController,
    private val handleDismiss: () -> DisposableHandle,
) : Function0<Unit> {
    /**
     * Each invocation passes the eight captured values in constructor order. This includes a
     * possibly null deleteCall and the handleDismiss function itself rather than its result.
     */
    override fun invoke(): Unit {
      return shareContentAction2(viewModel, scope, sharedViewModel, mutationViewModel, navigateViewModel, deleteCall, navController, handleDismiss)
    }
}
