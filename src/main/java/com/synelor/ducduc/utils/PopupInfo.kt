/*
 * Pairs a popup priority with its restore callback; ordering compares priority only, so lower
 * numbers sort first.
 */
package com.synelor.ducduc.utils

data class PopupInfo(
    val priority: Int,
    val restoreCallback: () -> Unit
) : Comparable<PopupInfo> {
    override fun compareTo(other: PopupInfo): Int = priority.compareTo(other.priority)
}
