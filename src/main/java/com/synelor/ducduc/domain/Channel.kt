/*
 * Lists client channels with their string codes; fromValue maps a code back to its entry.
 */
package com.synelor.ducduc.domain

enum class Channel(val value: String) {
    MINI("mini"),
    WEB_PC("web-pc"),
    WEB_MOBILE("web-mobile"),
    APP_IPHONE("app-iphone"),
    APP_IPAD("app-ipad"),
    APP_ANDROID("app-android");

    companion object {
        /**
         * first throws NoSuchElementException when no entry has this code; matching is exact and
         * case-sensitive.
         */
        fun fromValue(value: String): Channel = entries.first { it.value == value }
    }
}
