/*
 * Adds an empty Box as tall as navigationBarHeight to a lazy list. Because invoke is an extension
 * on LazyItemScope, it is called from inside an item block.
 */
package com.synelor.ducduc.ui.screens.follow

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp

class NavigationBarSpacer(
    private val navigationBarHeight: Dp
) {
    @Composable
    operator fun LazyItemScope.invoke() {
        Box(
            Modifier.height(navigationBarHeight)
        )
    }
}
