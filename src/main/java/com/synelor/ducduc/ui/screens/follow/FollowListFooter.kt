package com.synelor.ducduc.ui.screens.follow

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.synelor.ducduc.ui.components.atoms.NoMoreDataIndicator

// Shared list item shown at the end of the follow list.
internal object FollowListFooter {
    /**
     * Held in an object, so this one lambda instance is reused for every end-of-list item.
     */
    internal val noMoreData: @Composable LazyItemScope.() -> Unit = { NoMoreDataIndicator() }
}
