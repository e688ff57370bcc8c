/*
 * Fills a modal column with the visibility sheet, whose choice is written into the shared post
 * draft, after which the sheet closes.
 */
package com.synelor.ducduc.ui.screens.publish

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember

import com.synelor.ducduc.ui.SharedViewModel

@Composable
internal fun ColumnScope.PublishScreenModalContent(
    sharedViewModel: SharedViewModel,
    viewModel: PublishViewModel,
    showVisableSheet: MutableState<Boolean>
) {
    VisibleSheetContent(remember(sharedViewModel) {
        {
            sharedViewModel.apply {
                // If currentPublishingPost is null it stays null, yet the sheet still closes.
                currentPublishingPost =
                    currentPublishingPost?.copy(publicVisible = it)
                showVisableSheet.value = false
            }
        }
    }, viewModel, sharedViewModel)
}
