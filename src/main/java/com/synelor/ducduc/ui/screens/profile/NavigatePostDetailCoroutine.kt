/*
 * Coroutine body that records a click on the ref's post, then opens that post's detail screen.
 */
package com.synelor.ducduc.ui.screens.profile

import androidx.navigation.NavController
import com.synelor.ducduc.network.model.PostModel
import com.synelor.ducduc.ui.SharedViewModel
import com.synelor.ducduc.ui.utils.navigation.GlobalNavigator
import kotlinx.coroutines.CoroutineScope
import kotlin.jvm.internal.Ref

internal class NavigatePostDetailCoroutine(
    private val sharedViewModel: SharedViewModel,
    private val joinDetailParent: Ref.ObjectRef<PostModel?>,
    private val navController: NavController
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // The ref is read when the coroutine runs, not when it was launched; if it has been
        // emptied by then, !! throws.
        sharedViewModel.clickPost(joinDetailParent.element!!.uid)
        GlobalNavigator.navigatePostDetailSafely(navController, joinDetailParent.element!!)
    }
}
