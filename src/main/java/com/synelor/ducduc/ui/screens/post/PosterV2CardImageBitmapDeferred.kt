/*
 * Builds the poster card bitmap for one post element by handing every value to
 * createPosterCardBitmap, with defaults for two of them.
 */
package com.synelor.ducduc.ui.screens.post

import android.content.Context
import android.graphics.Bitmap
import com.synelor.ducduc.network.model.PostModel
import com.synelor.ducduc.network.response.PostElement

internal suspend fun posterV2CardImageBitmapDeferred(
    context: Context,
    post: PostModel,
    element: PostElement,
    npcName: String?,
    inviteCode: String?,
    refreshTime: String?,
    inviteAddConjureNumber: Int?
): Bitmap? {
    // A null npcName becomes a fixed default name and a null refreshTime becomes empty; the other
    // values pass through as given.
    return createPosterCardBitmap(
        context,
        post,
        element = element,
        npcName ?: "魔法兔",
        inviteCode,
        refreshTime ?: "",
        inviteAddConjureNumber
    )
}
