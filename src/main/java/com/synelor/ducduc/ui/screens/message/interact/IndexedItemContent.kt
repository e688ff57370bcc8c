package com.synelor.ducduc.ui.screens.message.interact

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.navigation.NavController
import com.synelor.ducduc.network.model.BasicMessageModel
import com.synelor.ducduc.network.model.CommentPostMessageModel
import com.synelor.ducduc.ui.screens.message.MessageViewModel
import kotlinx.coroutines.CoroutineScope

/* LazyItemScope.(Int) -> Unit content for itemsIndexed in a lazy list */
private class IndexedItemContent(
    private val items: List<*>,
    private val viewModel: MessageViewModel,
    private val navController: NavController,
    private val coroutineScope: CoroutineScope
) : @Composable LazyItemScope.(Int) -> Unit {
    @Composable
    override fun invoke(itemScope: LazyItemScope, i: Int) {
        // Every entry must be a BasicMessageModel; anything else throws ClassCastException.
        val item = (items[i] as BasicMessageModel)
        if (item is CommentPostMessageModel) {
            // Compares against interactMessageList, not items: with 10 messages, only index 9 is
            // last.
            val isLast = (i == viewModel.interactMessageList.size - 1)
            // Comment posts without content or comment render nothing for that slot.
            if (item.content != null && item.content.comment != null) {
                // Remembered per viewModel and item, so recomposition keeps the same updater
                // instance.
                CommentMessageItem(
                    navController = navController,
                    index = i,
                    isLast = isLast,
                    item = item as CommentPostMessageModel,
                    preAction = remember(viewModel, item) { LikeStateUpdater(viewModel, item) }
                )
            }
        } else {
            InteractMessageItem(
                navController = navController,
                item = item,
                scope = coroutineScope
            )
        }
    }
}
