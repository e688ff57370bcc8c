/*
 * Holds one tab's horizontal placement in Dp: left edge, width and content width, with right
 * computed on each read as left plus width.
 */
package com.synelor.ducduc.ui.components.ducduc

import androidx.compose.ui.unit.Dp

class DucDucTabPositions(val left: Dp, val width: Dp, val contentWidth: Dp) {
    /**
     * The calculated right edge of the indicator when used to render in a TabRow.
     */
    val right: Dp get() = left + width

    override fun equals(other: Any?): Boolean {
        if (this === other) return true

        if (other !is DucDucTabPositions) return false
        if (left != other.left) return false
        if (width != other.width) return false
        if (contentWidth != other.contentWidth) return false

        return true
    }

    /**
     * Only the three stored values feed equality and the hash, mixed in order by 31, so equal
     * positions hash alike.
     */
    override fun hashCode(): Int {
        var hash = left.hashCode()
        hash = 31 * hash + width.hashCode()
        hash = 31 * hash + contentWidth.hashCode()
        return hash
    }

    override fun toString(): String {
        return "TabPosition(left=$left, right=$right, width=$width, contentWidth=$contentWidth)"
    }
}
