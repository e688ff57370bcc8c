/*
 * Turns a millisecond timestamp into a relative label in English or Chinese, measured against the
 * current clock. After three days, it shows a yyyy.MM.dd date in the default locale instead.
 */
package com.synelor.ducduc.utils

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

fun formatTime(timestamp: Long, isOversea: Boolean = false): String {
    val now = System.currentTimeMillis()
    val diff = now - timestamp

    return when {
        // Timestamps now or slightly in the future count as just now; those far ahead fall through
        // to the date format.
        diff < 1L && diff >= Int.MIN_VALUE -> if (isOversea) "Just now" else "刚刚"

        diff >= 0 && diff < 60000 + 1 -> if (isOversea) "1 minutes ago" else "1分钟前"

        // 150,000 ms ago gives 150000 / 60000 = 2 minutes.
        diff >= 60000 && diff < 3600000 + 1 -> "${diff / 60000}${if (isOversea) " minutes ago" else "分钟前"}"

        diff >= 3600000 && diff < 86400000 + 1 -> "${diff / 3600000}${if (isOversea) " hours ago" else "小时前"}"

        diff >= 86400000 && diff < 259200000 + 1 -> "${diff / 86400000}${if (isOversea) " days ago" else "天前"}"

        else -> SimpleDateFormat("yyyy.MM.dd", Locale.getDefault()).format(Date(timestamp))
    }
}
