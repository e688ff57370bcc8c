/*
 * Stores every argument of a post detail screen call, so the call can be run again later as a
 * two-argument function. Its arguments are a Composer and an Int named changed.
 */
package com.synelor.ducduc.ui.screens.post.detail

import androidx.compose.runtime.Composer
import androidx.navigation.NavController
import com.synelor.ducduc.network.model.PostModel
import com.synelor.ducduc.ui.MutationViewModel
import com.synelor.ducduc.ui.NpcViewModel
import com.synelor.ducduc.ui.SharedViewModel

/**
 * The eleven captured values are passed on unchanged and in this order on each call.
 */
internal class PostDetailScreenExternalLambda0(
    private val navController: NavController,
    private val floatValue: Float,
    private val flag: Boolean,
    private val text: String,
    private val postDetailViewModel: PostDetailViewModel,
    private val sharedViewModel: SharedViewModel,
    private val postModel: PostModel,
    private val npcViewModel: NpcViewModel,
    private val mutationViewModel: MutationViewModel,
    private val intValue: Int,
    private val intValue2: Int,
) : Function2<Any?, Any?, Any> {
    override fun invoke(p1: Any?, p2: Any?): Any {
        // p1 may be null and becomes a nullable Composer. p2 must be a non-null Int, or the cast
        // throws.
        val composer = p1 as Composer?
        val changed = p2 as Int
        // Whatever restartPostDetailScreen returns becomes this function's result.
        return restartPostDetailScreen(
            navController, floatValue, flag, text, postDetailViewModel, sharedViewModel, postModel,
            npcViewModel, mutationViewModel, intValue, intValue2, composer, changed
        )
    }
}
