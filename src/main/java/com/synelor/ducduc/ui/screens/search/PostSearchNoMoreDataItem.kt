/*
 * Holds a staggered-grid item lambda that only shows NoMoreDataIndicator, so a grid can add it as
 * an item.
 */
package com.synelor.ducduc.ui.screens.search

import androidx.compose.foundation.lazy.staggeredgrid.LazyStaggeredGridItemScope
import androidx.compose.runtime.Composable
import com.synelor.ducduc.ui.components.atoms.NoMoreDataIndicator

internal val postSearchNoMoreDataItem:
    @Composable() LazyStaggeredGridItemScope.() -> Unit =
    @Composable {
        NoMoreDataIndicator()
    }
