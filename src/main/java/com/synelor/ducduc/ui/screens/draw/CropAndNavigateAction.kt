package com.synelor.ducduc.ui.screens.draw

import android.content.Context
import android.graphics.Bitmap
import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Rect
import androidx.navigation.NavController
import com.synelor.ducduc.ui.SharedViewModel
import com.synelor.ducduc.ui.screens.profile.edit.AspectRatio
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Keeps the MutableState holders rather than their values, so cropAndNavigate sees the transform, crop
 * box and ratio as they are when invoked.
 */
class CropAndNavigateAction(val scope: CoroutineScope, val sourceBitmap: MutableState<Bitmap?>, val context: Context, val viewModel: SharedViewModel, val navController: NavController, val scale: MutableState<Float>, val offsetX: MutableState<Float>, val offsetY: MutableState<Float>, val rotation: MutableState<Float>, val cropBoxRect: MutableState<Rect>, val aspectRatio: MutableState<AspectRatio>) : Function0<Any?> {
    /**
     * Typed Any? only to match Function0<Any?>.
     */
    override fun invoke(): Any? {
        return scope.launch {
            cropAndNavigate(sourceBitmap, context, viewModel, navController, scale, offsetX, offsetY, rotation, cropBoxRect, aspectRatio)
        }
    }
}
