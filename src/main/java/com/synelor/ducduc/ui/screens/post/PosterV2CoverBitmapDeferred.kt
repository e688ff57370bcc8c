/*
 * Fetches a cover bitmap from urlPrefix joined with the path held in a shared mutable reference.
 */
package com.synelor.ducduc.ui.screens.post

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import com.synelor.ducduc.urlPrefix
import com.synelor.ducduc.utils.getBitmapFromRemoteUri
import kotlin.jvm.internal.Ref

internal suspend fun posterV2CoverBitmapDeferred(
    context: Context,
    uriPath: Ref.ObjectRef<String?>
): Bitmap? {
    // The holder's element is read only when this runs, so the latest write to it wins.
    val imageUri = Uri.parse(urlPrefix + uriPath.element)
    return getBitmapFromRemoteUri(context, imageUri)
}
