/*
 * Wraps a coroutine scope, context, view model, navigation controller, log tag and seven untyped
 * state holders into a no-argument function for the crop screen's confirm step. Calling it passes
 * them all, in constructor order, to onConfirmCrop and returns that call's result.
 */
package com.synelor.ducduc.ui.screens.profile.edit

import android.content.Context
import androidx.compose.runtime.MutableState
import androidx.navigation.NavController
import com.synelor.ducduc.ui.SharedViewModel
import kotlinx.coroutines.CoroutineScope

/**
 * Holds the values captured by the background crop screen and forwards them to its action handler.
 */
class BackgroundCropConfirmAction(
    private val scope: CoroutineScope,
    private val state: MutableState<*>,
    private val context: Context,
    private val viewModel: SharedViewModel,
    private val tag: String,
    private val state1: MutableState<*>,
    private val state2: MutableState<*>,
    private val state3: MutableState<*>,
    private val state4: MutableState<*>,
    private val state5: MutableState<*>,
    private val state6: MutableState<*>,
    private val navController: NavController
) : () -> Any? {
    override fun invoke(): Any? {
        // All seven state holders share the type MutableState<*>, so type checks would not catch
        // two of them swapped in this call.
        return onConfirmCrop(scope, state, context, viewModel, tag, state1, state2, state3, state4, state5, state6, navController)
    }
}
