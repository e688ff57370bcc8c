/*
 * Appends one footer row to the disliked-user list, showing a loading label, a spacer while more
 * pages remain, or an end-of-list marker.
 */
package com.synelor.ducduc.ui.screens.settings

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.material3.Text
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.synelor.ducduc.R
import com.synelor.ducduc.ui.components.atoms.NoMoreDataIndicator
import com.synelor.ducduc.ui.theme.textDefaultColor

// Footer (Loading indicator or No More Data indicator)
private fun LazyListScope.listFooter(viewModel: BlackAccountListViewModel) {
    // The item is always added, so when nothing is loading, no pages remain and the list is empty,
    // the row renders nothing.
    item {
        // Loading is checked first, so the label shows even when hasMoreUsers is false.
        if (viewModel.isLoadingMore) {
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(48.dp),
                contentAlignment = Alignment.Center
            ) {
                Text(
                    text = stringResource(R.string.loading_more),
                    fontSize = 14.sp,
                    color = textDefaultColor.copy(alpha = 0.6f)
                )
            }
        } else if (viewModel.hasMoreUsers) {
            // A small gap stands in for the footer while further pages can still load.
            Spacer(modifier = Modifier.height(8.dp))
        } else if (viewModel.dislikeUsers.isNotEmpty()) {
            // End of list
            NoMoreDataIndicator()
        }
    }
}
