/*
 * Starts post-click handling in a coroutine. Each invoke launches handlePostClick in the stored
 * scope with the captured view model, nav controller and item, and then returns at once.
 */
package com.synelor.ducduc.ui.screens.recommend

import androidx.navigation.NavController

import com.synelor.ducduc.network.model.PostModel
import com.synelor.ducduc.ui.SharedViewModel
import com.synelor.ducduc.ui.screens.post.IPostModel

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class PostClickLauncher : Function1<IPostModel, Unit> {
    private val navController: NavController

    private val item: PostModel

    private val scope: CoroutineScope

    private val sharedViewModel: SharedViewModel

    constructor(coroutineScope: CoroutineScope, sharedViewModel: SharedViewModel, navController: NavController, item: PostModel) {
        this.scope = coroutineScope
        this.sharedViewModel = sharedViewModel
        this.navController = navController
        this.item = item
    }

    override fun invoke(postM: IPostModel) {
        // The work belongs to scope, so cancelling that scope also cancels a click that is still
        // being handled.
        scope.launch { handlePostClick(sharedViewModel, postM, navController, item) }
    }
}
