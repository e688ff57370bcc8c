/*
 * Formats counts as short strings: ten-thousands with 万 in the default mode, and k or m with one
 * truncated decimal in the overseas mode.
 */
package com.synelor.ducduc.utils

fun formatNumber(number: Int): String {
    return number.toString().replace(",", ",")
}

/**
 * The Int is widened to Long; unlike the Long overload, nothing is logged here.
 */
fun formatNumberWithUnit(number: Int, isOversea: Boolean = false): String {
    return formatNumberInternal(number.toLong(), isOversea)
}

fun formatNumberWithUnit(number: Long, isOversea: Boolean = false): String {
    XMaxLog.d("formatNumberWithUnit", "number=$number")
    return formatNumberInternal(number, isOversea)
}

private fun formatNumberInternal(number: Long, isOversea: Boolean): String {
    return when {
        !isOversea -> when {
            number in 0..9999 -> "$number"
            // The value is truncated, not rounded: 123456 gives "12万".
            number in 10000..99999999 -> "${number / 10000}万"
            else -> "${number / 10000}万"
        }

        else -> when {
            number in 0..999 -> "$number"
            // Example: 12345 → 12 and 345/100 = 3 → "12.3k".
            number in 1000..999999 -> "${number / 1000}.${(number % 1000) / 100}k"
            // Example: 2500000 → "2.5m".
            number in 1000000..Long.MAX_VALUE -> "${number / 1000000}.${(number % 1000000) / 100000}m"
            else -> "${number / 1000}.${(number % 1000) / 100}k"
        }
    }
}
