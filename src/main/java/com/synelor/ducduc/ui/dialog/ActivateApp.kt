/*
 * Delegates app activation to SharedViewModel, suspending until activeApp returns.
 */
package com.synelor.ducduc.ui.dialog

import com.synelor.ducduc.ui.SharedViewModel

suspend fun activateApp(sharedViewModel: SharedViewModel) {
    sharedViewModel.activeApp()
}
