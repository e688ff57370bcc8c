/*
 * Bundles the crop screen's coroutine scope, context, view model, navigation controller and
 * Compose state holders into one no-argument function object. Calling it forwards every captured
 * value unchanged, by name, to cropScreenBacklogLambda8 and returns that call's result. The object
 * keeps no state of its own beyond these references.
 */
package com.synelor.ducduc.ui.screens.profile.edit

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.unit.IntSize
import androidx.navigation.NavController
import com.synelor.ducduc.ui.SharedViewModel
import kotlinx.coroutines.CoroutineScope

internal class CropScreenBacklogLambda8(
    private val scope: CoroutineScope,
    private val uriState: MutableState<Uri?>,
    private val remotePath: String?,
    private val context: Context,
    private val viewModel: SharedViewModel,
    private val loading: MutableState<Boolean>,
    private val bitmapState: MutableState<Bitmap?>,
    private val cropState: MutableState<Rect?>,
    private val scaleState: MutableState<Float>,
    private val offsetState: MutableState<Offset>,
    private val sizeState: MutableState<IntSize>,
    private val navController: NavController
) : Function0<Any> {
    /**
     * Each call forwards the same captured references, so repeated calls act on the same state
     * holders rather than on copies.
     */
    override fun invoke(): Any {
        // The result is typed Any because Function0<Any> fixes the return type.
        return cropScreenBacklogLambda8(
            scope = scope,
            uriState = uriState,
            remotePath = remotePath,
            context = context,
            viewModel = viewModel,
            loading = loading,
            bitmapState = bitmapState,
            cropState = cropState,
            scaleState = scaleState,
            offsetState = offsetState,
            sizeState = sizeState,
            navController = navController
        )
    }
}
