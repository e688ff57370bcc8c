/*
 * Packages the screen's coroutine scope, state holders, view model and navigation controller into
 * one object, and invoking it forwards all of them to runCameraAction. Because it implements () ->
 * Unit, it can be passed anywhere a no-argument callback is expected.
 */
package com.synelor.ducduc.ui.screens.profile.edit

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import androidx.compose.runtime.MutableState
import androidx.navigation.NavController
import com.synelor.ducduc.ui.SharedViewModel
import kotlinx.coroutines.CoroutineScope

class CameraAction(
    private val scope: CoroutineScope,
    private val imageUriState: MutableState<Uri?>,
    private val tag: String,
    private val context: Context,
    private val viewModel: SharedViewModel,
    private val bitmapState: MutableState<Bitmap?>,
    private val loadingState: MutableState<Boolean>,
    private val errorState: MutableState<Boolean>,
    private val pathState: MutableState<String?>,
    private val messageState: MutableState<String?>,
    private val dialogState: MutableState<Boolean>,
    private val navController: NavController
) : () -> Unit {
    /**
     * Each call passes the same captured MutableState references, not copies, so any writes reach
     * whoever reads those holders.
     */
    override fun invoke() {
        runCameraAction(
            scope,
            imageUriState,
            tag,
            context,
            viewModel,
            bitmapState,
            loadingState,
            errorState,
            pathState,
            messageState,
            dialogState,
            navController
        )
    }
}
