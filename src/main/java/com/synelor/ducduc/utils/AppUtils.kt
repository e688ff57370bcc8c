/*
 * Reads the installed app's version and compares dotted version strings segment by segment.
 */
package com.synelor.ducduc.utils

import android.content.Context

fun getAppVersion(context: Context): VersionInfo? {
    return try {
        val packageInfo = context.packageManager.getPackageInfo(context.packageName, 0)
        VersionInfo(packageInfo.versionName, packageInfo.versionCode)
    } catch (e: Exception) {
        e.printStackTrace()
        // Any failure, such as the package lookup throwing, yields null instead of an exception.
        null
    }
}

/**
 * 比较两个版本号
 * 返回值：
 *   1 表示 version1 > version2
 *  0 表示 version1 == version2
 * -1 表示 version1 < version2
 */
fun compareVersions(version1: String, version2: String): Int {
    // Non-numeric segments count as 0 and the shorter list is padded with 0. So "1.2-beta" against
    // "1.0" compares [1,0] with [1,0] and returns 0, while "1.10" beats "1.9".
    val parts1 = version1.split(".").map { it.toIntOrNull() ?: 0 }
    val parts2 = version2.split(".").map { it.toIntOrNull() ?: 0 }

    val maxLength = maxOf(parts1.size, parts2.size)

    for (i in 0 until maxLength) {
        val v1 = parts1.getOrNull(i) ?: 0
        val v2 = parts2.getOrNull(i) ?: 0

        when {
            v1 > v2 -> return 1
            v1 < v2 -> return -1
        }
    }
    return 0
}
