package com.synelor.ducduc.ui.screens.post

import androidx.compose.material3.SheetState

/**
 * Suspends while the sheet animates closed, so call it from a coroutine.
 */
internal suspend fun hideShareSheet(shareSheetState: SheetState) = shareSheetState.hide()
