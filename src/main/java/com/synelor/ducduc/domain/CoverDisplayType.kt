/*
 * Maps cover display strings to constants; fromValue throws NoSuchElementException on unmatched
 * text.
 */
package com.synelor.ducduc.domain

enum class CoverDisplayType(val value: String) {
    VIDEO("video"),
    SLIDE("slide"),
    IMAGE("image");

    companion object {
        fun fromValue(value: String): CoverDisplayType {
            return entries.first { it.value == value }
        }
    }
}
