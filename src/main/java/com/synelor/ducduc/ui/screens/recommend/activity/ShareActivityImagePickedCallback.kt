/*
 * Captures a coroutine scope, both view models and four state holders so that an image-picker
 * result can be delivered as a plain `(Uri) -> Any?`. Each picked uri is forwarded to
 * onImageSelected.
 */
package com.synelor.ducduc.ui.screens.recommend.activity

import android.net.Uri
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import com.synelor.ducduc.ui.SharedViewModel
import com.synelor.ducduc.ui.screens.recommend.RecommendViewModel
import kotlinx.coroutines.CoroutineScope

// Hands a picked image to onImageSelected together with the dialog state it needs
class ShareActivityImagePickedCallback(
    val scope: CoroutineScope,
    val recommendViewModel: RecommendViewModel,
    val sharedViewModel: SharedViewModel,
    val firstState: MutableState<*>,
    val secondState: MutableState<*>,
    val intState: MutableIntState,
    val thirdState: MutableState<*>,
) : (Uri) -> Any? {

    override fun invoke(uri: Uri): Any? {
        // The uri is appended as the last argument, after the captured values, which keep their
        // constructor order.
        return onImageSelected(scope, recommendViewModel, sharedViewModel, firstState, secondState, intState, thirdState, uri)
    }
}
