/*
 * Suspends while the shared view model refreshes the user's currency balance.
 */
package com.synelor.ducduc.ui.screens.task

import com.synelor.ducduc.ui.SharedViewModel

suspend fun refreshCurrency(sharedViewModel: SharedViewModel) {
    sharedViewModel.updateCurrency()
}
