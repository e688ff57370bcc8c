/*
 * Fetches the post author's avatar as a bitmap from the prefixed remote path.
 */
package com.synelor.ducduc.ui.screens.post

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import com.synelor.ducduc.network.model.PostModel
import com.synelor.ducduc.urlPrefix
import com.synelor.ducduc.utils.getBitmapFromRemoteUri

internal suspend fun posterV2AvatarBitmapDeferred(context: Context, post: PostModel): Bitmap? {
    // A null avatar skips the prefix and parses an empty string instead.
    val imageUri = Uri.parse(post.userInfo.avatar?.let { urlPrefix + it } ?: "")
    return getBitmapFromRemoteUri(context, imageUri)
}
