/*
 * Holds a lazy-list item lambda that only shows NoMoreDataIndicator, so a list can add it.
 */
package com.synelor.ducduc.ui.screens.search

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.synelor.ducduc.ui.components.atoms.NoMoreDataIndicator

internal val userSearchNoMoreDataItem:
    @Composable() LazyItemScope.() -> Unit =
    @Composable {
        NoMoreDataIndicator()
    }
