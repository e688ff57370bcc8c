/*
 * Releases a screenshot broadcast receiver and content observer when the owning effect leaves
 * composition, then clears the shared forced-dialog flag. Each unregister is tried separately, so
 * a failure is logged under DebugTag without stopping the other step or the flag reset.
 */
package com.synelor.ducduc.ui.screens.post.detail

import android.content.BroadcastReceiver
import android.content.Context
import android.database.ContentObserver
import android.util.Log

import androidx.compose.runtime.DisposableEffectResult

import com.synelor.ducduc.ui.SharedViewModel

/**
 * DisposableEffect的释放逻辑，管理截屏监听资源的生命周期
 */
internal class ScreenCaptureDisposable(
    private val context: Context,
    private val screenCaptureReceiver: BroadcastReceiver,
    private val contentObserver: ContentObserver,
    private val sharedViewModel: SharedViewModel
) : DisposableEffectResult {
    override fun dispose() {
        // 注销广播接收器
        try {
            // unregisterReceiver throws IllegalArgumentException for a receiver that is not
            // registered, so a second dispose lands in this catch.
            context.unregisterReceiver(screenCaptureReceiver)
        } catch (e: Exception) {
            Log.e(DebugTag, "注销广播接收器失败", e)
        }

        // 注销内容观察者
        try {
            context.contentResolver.unregisterContentObserver(contentObserver)
        } catch (e: Exception) {
            Log.e(DebugTag, "注销内容观察者失败", e)
        }

        // 重置状态
        sharedViewModel.forceShowMagicRabbitDialog = false
    }
}
