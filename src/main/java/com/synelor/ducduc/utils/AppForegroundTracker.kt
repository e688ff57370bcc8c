/*
 * Broadcasts process-wide foreground and background transitions to registered listeners by
 * observing the ProcessLifecycleOwner lifecycle once init has run. isForeground reads that
 * lifecycle directly, so it works even before init.
 */
package com.synelor.ducduc.utils

import android.app.Application
import android.util.Log
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ProcessLifecycleOwner
import java.util.concurrent.CopyOnWriteArraySet

object AppForegroundTracker {

    private const val TAG = "AppForegroundTracker"

    private var isInitialized = false

    /**
     * Copy-on-write set: adding the same listener twice keeps one entry, and each notify loop
     * walks a snapshot, so a listener may remove itself inside its callback.
     */
    private val listeners = CopyOnWriteArraySet<AppStateListener>()

    /**
     * 初始化框架监听
     */
    @Synchronized
    fun init(application: Application) {
        // Repeat calls return here, so only one observer is registered and each transition is
        // delivered once.
        if (isInitialized) return
        isInitialized = true

        ProcessLifecycleOwner.get().lifecycle.addObserver(object : DefaultLifecycleObserver {
            override fun onStart(owner: LifecycleOwner) {
                Log.d(TAG, "应用回到前台")
                notifyForeground()
            }

            override fun onStop(owner: LifecycleOwner) {
                Log.d(TAG, "应用进入后台")
                notifyBackground()
            }
        })
    }

    /**
     * 外部注册监听
     */
    fun addListener(listener: AppStateListener) {
        listeners.add(listener)
    }

    /**
     * 移除监听
     */
    fun removeListener(listener: AppStateListener) {
        listeners.remove(listener)
    }

    private fun notifyForeground() {
        listeners.forEach { it.onForeground() }
    }

    private fun notifyBackground() {
        listeners.forEach { it.onBackground() }
    }

    /** 判断当前是否前台 */
    fun isForeground(): Boolean {
        return ProcessLifecycleOwner.get()
            .lifecycle
            .currentState
            .isAtLeast(Lifecycle.State.STARTED)
    }

    /**
     * Both methods default to no-ops, so an implementer overrides only the transition it needs.
     */
    interface AppStateListener {
        fun onForeground() {}
        fun onBackground() {}
    }
}
