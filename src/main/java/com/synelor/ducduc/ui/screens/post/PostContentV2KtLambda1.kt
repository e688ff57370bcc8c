/*
 * A no-argument callback that stores a post model, name, shared view model, nav controller and
 * scale when it is built. On each invoke it passes all five unchanged to postContentV2Action, and
 * it fits anywhere a () -> Unit is expected.
 */
package com.synelor.ducduc.ui.screens.post

import androidx.navigation.NavController

import com.synelor.ducduc.network.model.PostModel
import com.synelor.ducduc.ui.SharedViewModel

class PostContentV2KtLambda1(
    private val model: PostModel,
    private val name: String,
    private val viewModel: SharedViewModel,
    private val navController: NavController,
    private val scale: Float
): Function0<Unit> {
    override fun invoke() {
        postContentV2Action(
            it = model,
            name = name,
            viewModel = viewModel,
            navController = navController,
            scale = scale
        )
    }
}
