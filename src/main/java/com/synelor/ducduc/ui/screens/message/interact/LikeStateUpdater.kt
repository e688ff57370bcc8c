/*
 * Forwards a like toggle's new state and count to the view model, keyed by the comment uid inside
 * the item.
 */
package com.synelor.ducduc.ui.screens.message.interact

import com.synelor.ducduc.network.model.BasicMessageModel
import com.synelor.ducduc.network.model.CommentPostMessageModel
import com.synelor.ducduc.ui.screens.message.MessageViewModel

internal class LikeStateUpdater(
    private val viewModel: MessageViewModel,
    private val item: BasicMessageModel
) : (Boolean, Long) -> Unit {
    override fun invoke(isLiked: Boolean, count: Long) {
        // Requires a CommentPostMessageModel with non-null content and comment, else the cast or
        // !! throws.
        viewModel.updateLikeState(
            (item as CommentPostMessageModel).content!!.comment!!.uid,
            count, isLiked
        )
    }
}
