/*
 * Suspends until the sheet's hide animation finishes, so call it from a coroutine.
 */
package com.synelor.ducduc.ui.components.sheets

import androidx.compose.material3.SheetState

suspend  fun hideShareSheet(sheetState: SheetState) {
    sheetState.hide()
}
