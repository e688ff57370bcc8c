/*
 * Hides the given sheet; it suspends, so call it from a coroutine.
 */
package com.example.drawingapp.ui.components

import androidx.compose.material3.SheetState

suspend fun hideSheet(sheetState: SheetState) {
    sheetState.hide()
}
