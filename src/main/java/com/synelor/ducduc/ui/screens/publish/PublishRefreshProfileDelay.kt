/*
 * Waits 500 ms before setting the profile refresh flag, giving the navigation to the profile time
 * to finish.
 */
package com.synelor.ducduc.ui.screens.publish

import com.synelor.ducduc.ui.NavigateViewModel

import kotlinx.coroutines.delay

suspend fun delayAndRefreshProfile(navigateViewModel: NavigateViewModel) {
    delay(500)
    navigateViewModel.refreshProfileScreen = true //设置跳转后动画完成后，再刷新个人页
}
