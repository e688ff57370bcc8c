/*
 * Maps check-in day states to their string values and back.
 */
package com.synelor.ducduc.ui.components.checkin

enum class CheckDayType(val value: String) {
    Received("received"),
    Normal("normal"),
    Today("today");

    companion object {
        fun fromValue(value: String): CheckDayType {
            // Throws NoSuchElementException if no entry matches; matching is exact and
            // case-sensitive.
            return entries.first { it.value == value }
        }
    }
}
