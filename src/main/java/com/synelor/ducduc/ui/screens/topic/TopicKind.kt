/*
 * fromValue returns the kind whose value matches exactly, or null for any unknown string.
 */
package com.synelor.ducduc.ui.screens.topic

enum class TopicKind(val value: String) {
    ACTIVITY("activity"),
    WEEKLY_PICKS("weekly_picks");

    companion object {
        fun fromValue(value: String): TopicKind? = entries.firstOrNull { it.value == value }
    }
}
