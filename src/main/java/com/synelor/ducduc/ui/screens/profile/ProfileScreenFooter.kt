/*
 * Draws the footer cell of a profile staggered grid from three values that are fixed when the
 * object is built.
 */
package com.synelor.ducduc.ui.screens.profile

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.staggeredgrid.LazyStaggeredGridItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.synelor.ducduc.ui.components.atoms.LoadingIndicator
import com.synelor.ducduc.ui.components.atoms.NoMoreDataIndicator

class ProfileScreenFooter(
    private val isLoading: Boolean,
    private val hasMore: Boolean,
    private val currentData: List<Any>
) {
    @Composable
    fun LazyStaggeredGridItemScope.Content() {
        // Loading takes precedence over everything. The end marker needs both no further pages and
        // at least one item, so an empty list, or a grid with more to load, shows nothing.
        when {
            isLoading -> {
                LoadingIndicator()
            }

            !hasMore && currentData.isNotEmpty() -> {
                NoMoreDataIndicator(modifier = Modifier.padding(bottom = 70.dp))
            }
        }
    }
}
