/*
 * Suspends until the passed sheet state has finished hiding.
 */
package com.synelor.ducduc.ui.screens.post

import androidx.compose.material3.SheetState

private suspend fun hideEditShareSheet(shareSheetState: SheetState) {
    shareSheetState.hide()
}
