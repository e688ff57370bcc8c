/*
 * Provides a 16 dp tall empty spacer that can only be used inside a lazy staggered grid item,
 * because its receiver is that grid's item scope.
 */
package com.synelor.ducduc.ui.screens.community

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.staggeredgrid.LazyStaggeredGridItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

@Composable
internal fun LazyStaggeredGridItemScope.communityGridSpacer() =
    Spacer(modifier = Modifier.height(16.dp))
