/*
 * Packages a no-argument callback that forwards a string list, a StructTag, an index, the shared
 * view model and a boolean state to publishScreenLambda9 whenever it is invoked.
 */
package com.synelor.ducduc.ui.screens.publish

import androidx.compose.runtime.MutableState

import com.synelor.ducduc.network.response.StructTag
import com.synelor.ducduc.ui.SharedViewModel

import kotlin.jvm.functions.Function0

class PublishScreenLambda9(
    val list: List<String>,
    val tag: StructTag,
    val index: Int,
    val sharedViewModel: SharedViewModel,
    val state: MutableState<Boolean>,
) : Function0<Unit> {
    override fun invoke() {
        publishScreenLambda9(list, tag, index, sharedViewModel, state)
    }
}
