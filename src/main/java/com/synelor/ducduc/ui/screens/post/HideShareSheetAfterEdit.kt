/*
 * Hides the bottom sheet via SheetState.hide, suspending until the sheet is hidden.
 */
package com.synelor.ducduc.ui.screens.post

import androidx.compose.material3.SheetState

internal suspend fun hideShareSheetAfterEdit(shareSheetState: SheetState) = shareSheetState.hide()
