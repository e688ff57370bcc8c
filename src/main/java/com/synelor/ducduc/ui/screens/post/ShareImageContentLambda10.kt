/*
 * Wraps shareImageContentAction10 as a no-argument function object whose arguments are all
 * captured once, at construction, and passed unchanged on each call.
 */
package com.synelor.ducduc.ui.screens.post

import androidx.navigation.NavController
import com.synelor.ducduc.network.model.PostModel
import com.synelor.ducduc.ui.MutationViewModel
import com.synelor.ducduc.ui.SharedViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.DisposableHandle

class ShareImageContentLambda10(
    private val post: PostModel,
    private val scope: CoroutineScope,
    private val sharedViewModel: SharedViewModel,
    private val mutationViewModel: MutationViewModel,
    private val navController: NavController,
    private val handleDismiss: () -> DisposableHandle
) : () -> Unit {
    /**
     * Must return Unit to satisfy the () -> Unit type; each invoke repeats the action with the
     * same captured values.
     */
    override fun invoke() = shareImageContentAction10(post, scope, sharedViewModel, mutationViewModel, navController, handleDismiss)
}
