/*
 * Wraps two view models, several Compose state holders, a coroutine scope, a task view model and a
 * close callback into a no-argument function object. This lets the group-photo click be passed
 * wherever a `() -> Any?` is expected. Each call forwards the same captured references to
 * onGroupPhotoClick and returns its result unchanged.
 */
package com.synelor.ducduc.ui.screens.recommend.activity

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import com.synelor.ducduc.ui.SharedViewModel
import com.synelor.ducduc.ui.screens.magicpublish.dialog.GenerateTaskViewModel
import com.synelor.ducduc.ui.screens.recommend.RecommendViewModel
import kotlinx.coroutines.CoroutineScope

// Click handler that forwards the dialog state to onGroupPhotoClick
class ShareActivityGroupPhotoClick(
    val recommendViewModel: RecommendViewModel,
    val sharedViewModel: SharedViewModel,
    val intState: MutableIntState,
    val firstState: MutableState<*>,
    val secondState: MutableState<*>,
    val thirdState: MutableState<*>,
    val scope: CoroutineScope,
    val generateTaskViewModel: GenerateTaskViewModel,
    val closeDialog: () -> Unit,
    val lastState: MutableState<*>,
) : () -> Any? {

    override fun invoke(): Any? {
        // The argument order differs from the constructor order: intState moves to third place and
        // lastState goes last, after closeDialog.
        return onGroupPhotoClick(recommendViewModel, sharedViewModel, intState, firstState, secondState, thirdState, scope, generateTaskViewModel, closeDialog, lastState)
    }
}
