/*
 * Suspends until getRecentImages on the given view model returns, adding nothing else.
 */
package com.synelor.ducduc.ui.screens.recommend

import com.synelor.ducduc.ui.screens.magicpublish.MagicPublishViewModel

suspend fun fetchRecentImages(magicPublishViewModel: MagicPublishViewModel) {
    magicPublishViewModel.getRecentImages()
}
