/*
 * Binds a post, its element, two view models, a scope and a context into a no-argument callback
 * that forwards them to shareImageContentAction4.
 */
package com.synelor.ducduc.ui.screens.post

import android.content.Context
import com.synelor.ducduc.network.model.PostModel
import com.synelor.ducduc.network.response.PostElement
import com.synelor.ducduc.ui.BasePostViewModel
import com.synelor.ducduc.ui.SharedViewModel
import kotlinx.coroutines.CoroutineScope

class ShareImageContentLambda4(
    private val post: PostModel,
    private val sharedViewModel: SharedViewModel,
    private val basePostViewModel: BasePostViewModel,
    private val scope: CoroutineScope,
    private val context: Context,
    private val element: PostElement
) : () -> Unit {
    /**
     * Arguments follow shareImageContentAction4's parameter order, which differs from this
     * constructor's order.
     */
    override fun invoke() = shareImageContentAction4(post, sharedViewModel, basePostViewModel, scope, context, element)
}
