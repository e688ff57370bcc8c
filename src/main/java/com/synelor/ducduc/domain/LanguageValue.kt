/*
 * Maps language codes to constants; fromValue throws NoSuchElementException for unknown codes.
 */
package com.synelor.ducduc.domain

enum class LanguageValue(val value: String) {
    EN("en"),
    ZH("zh"),
    TW("tw");

    companion object {
        fun fromValue(value: String): LanguageValue {
            return entries.first { it.value == value }
        }
    }
}
