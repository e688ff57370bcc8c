/*
 * Starts one async upload per entry of validImages through the view model, passing each the shared
 * uploadedPaths map and its key, then waits for all of them.
 */
package com.synelor.ducduc.ui

import android.content.Context
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll

internal suspend fun CoroutineScope.uploadImages(validImages: Map<String, Any>, uploadedPaths: MutableMap<String, String>, context: Context, model: SharedViewModel):Map<String, String> {
    val deferredList = validImages.map { (key, value) ->
        async{
            model.uploadImageDeferred(
                value,
                uploadedPaths,
                key,
                context
            )
        }
    }
    deferredList.awaitAll()
    // The result is the caller's own uploadedPaths map, not a copy.
    return uploadedPaths
}
