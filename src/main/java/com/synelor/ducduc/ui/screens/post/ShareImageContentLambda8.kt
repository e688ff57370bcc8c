/*
 * A two-argument callback: the caller supplies a platform id and a SharePlatform, and the captured
 * scope, view model, context, shared view model, post and element are added before forwarding.
 */
package com.synelor.ducduc.ui.screens.post

import android.content.Context
import com.synelor.ducduc.network.model.PostModel
import com.synelor.ducduc.network.response.PostElement
import com.synelor.ducduc.ui.BasePostViewModel
import com.synelor.ducduc.ui.SharedViewModel
import com.synelor.ducduc.ui.components.sheets.SharePlatform
import kotlinx.coroutines.CoroutineScope

class ShareImageContentLambda8(
    private val scope: CoroutineScope,
    private val basePostViewModel: BasePostViewModel,
    private val context: Context,
    private val sharedViewModel: SharedViewModel,
    private val post: PostModel,
    private val element: PostElement
) : (String, SharePlatform) -> Unit {
    /**
     * Only platformId and platform vary between calls; all other arguments are fixed when the
     * object is built.
     */
    override fun invoke(platformId: String, platform: SharePlatform) = shareImageContentAction8(scope, basePostViewModel, context, sharedViewModel, post, element, platformId, platform)
}
