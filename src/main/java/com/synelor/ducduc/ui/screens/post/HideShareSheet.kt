/*
 * Hides the passed sheet, suspending the calling coroutine until hiding completes.
 */
package com.synelor.ducduc.ui.screens.post

import androidx.compose.material3.SheetState

internal suspend fun hideShareSheet(shareSheetState: SheetState) {
    shareSheetState.hide()
}
