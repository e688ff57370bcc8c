/*
 * Identifies the device maker by comparing Build.MANUFACTURER, ignoring case, with fixed brand
 * names, and groups related brands under one check.
 */
package com.synelor.ducduc.utils

import android.os.Build

object ManufactureUtils {
    fun isHuawei(): Boolean {
        return Build.MANUFACTURER.equals("HUAWEI", ignoreCase = true) || Build.MANUFACTURER.equals("HONOR", ignoreCase = true)
    }

    fun isXiaomi(): Boolean {
        return Build.MANUFACTURER.equals("Xiaomi", ignoreCase = true) || Build.MANUFACTURER.equals("Redmi", ignoreCase = true)
    }

    fun isOppo(): Boolean {
        // OnePlus matches here as well as in isOnePlus, so one device can pass both checks, and
        // callers that test brands in order get whichever check comes first.
        return Build.MANUFACTURER.equals("OPPO", ignoreCase = true) || Build.MANUFACTURER.equals("OnePlus", ignoreCase = true) || Build.MANUFACTURER.equals("Realme", ignoreCase = true)
    }
    fun isVivo(): Boolean {
        return Build.MANUFACTURER.equals("vivo", ignoreCase = true) || Build.MANUFACTURER.equals("iQOO", ignoreCase = true)
    }

    fun isSamsung(): Boolean {
        return Build.MANUFACTURER.equals("samsung", ignoreCase = true)
    }

    fun isOnePlus(): Boolean {
        return Build.MANUFACTURER.equals("OnePlus", ignoreCase = true)
    }
}
