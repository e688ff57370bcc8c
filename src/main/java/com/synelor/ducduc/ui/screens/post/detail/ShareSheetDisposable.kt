/*
 * Runs when the share sheet's effect leaves composition. It clears the shared forced-dialog flag,
 * hides the share sheet through the view model, and resets the navigator's post-element scene, in
 * that order and with no error handling.
 */
package com.synelor.ducduc.ui.screens.post.detail

import androidx.compose.runtime.DisposableEffectResult

import com.synelor.ducduc.ui.SharedViewModel
import com.synelor.ducduc.ui.utils.navigation.GlobalNavigator

/**
 * 分享菜单DisposableEffect处理类
 */
internal class ShareSheetDisposable(
    private val sharedViewModel: SharedViewModel,
    private val viewModel: PostDetailViewModel
) : DisposableEffectResult {
    override fun dispose() {
        // 重置魔法兔dialog显示状态
        sharedViewModel.forceShowMagicRabbitDialog = false
        // 隐藏分享菜单
        viewModel.hideShareSheet()
        // 重置场景恢复位置展示
        GlobalNavigator.resetSceneToShowPostElement()
    }
}
