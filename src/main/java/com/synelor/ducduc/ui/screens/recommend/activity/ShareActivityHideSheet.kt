/*
 * Suspends until the given modal sheet has finished hiding.
 */
package com.synelor.ducduc.ui.screens.recommend.activity

import androidx.compose.material3.SheetState

suspend fun hideShareActivitySheet(modalSheetState: SheetState) {
    modalSheetState.hide()
}
