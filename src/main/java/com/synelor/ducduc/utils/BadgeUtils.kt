/*
 * Sets the launcher icon badge count through ShortcutBadger, but only when the PrivateEnable
 * preferences file holds an Enable key.
 */
package com.synelor.ducduc.utils

import android.content.Context
import android.util.Log
import me.leolin.shortcutbadger.ShortcutBadger

object BadgeUtils {
    fun setBadgeCount(context: Context, count: Int) {
        if (count < 0) return

        //判断是否需要更新
        val applicationContext = DeviceUtils.context
        val preferences = applicationContext.getSharedPreferences("PrivateEnable", Context.MODE_PRIVATE)
        // Only the key's presence is checked, not its stored value.
        if (!preferences.contains("Enable")) return

        var success = ShortcutBadger.applyCount(context, count)
        Log.e("BadgeUtils", "count: " + count)
        Log.e("BadgeUtils", "success: " + success)
        if (!success) {
            openBadgeSettings(context)
        }
    }

    fun clearBadge(context: Context) {
        // Zero passes the negative-count guard, so clearing goes through the same preference gate.
        setBadgeCount(context, 0)
    }

    private fun openBadgeSettings(context: Context) {
    }
}
