/*
 * Keeps PopupInfo items in a binary min-heap backed by an array, so peek and poll return the item
 * with the lowest priority value. offer appends at the end and sifts the item up. poll removes the
 * root, moves the last item to the root and sifts it down. The array starts with 16 slots and
 * doubles when full.
 */
package com.synelor.ducduc.utils

class PriorityQueue {
    private var queue: Array<PopupInfo?> = arrayOfNulls(16)
    var size: Int = 0
        private set

    fun offer(popupInfo: PopupInfo): Boolean {
        if (size >= queue.size) ensureExtraCapacity()
        siftUp(size++, popupInfo)
        return true
    }

    /**
     * Throws instead of returning null when empty, so callers check isNotEmpty first.
     */
    fun peek(): PopupInfo = if (size > 0) queue[0]!! else throw IndexOutOfBoundsException("没有元素")

    fun poll(): PopupInfo {
        if (size <= 0) throw IndexOutOfBoundsException("没有元素")
        val result = queue[0]!!
        // Detaches the last leaf and nulls its slot so the array keeps no stale reference, then
        // reinserts that leaf from the root.
        val p = queue[--size]!!
        queue[size] = null
        if (size > 0) siftDown(0, p)
        return result
    }

    fun isEmpty(): Boolean = size == 0

    fun isNotEmpty(): Boolean = size > 0

    private fun siftUp(index: Int, popupInfo: PopupInfo) {
        var i = index
        while (i > 0) {
            // The parent of slot i is (i-1)/2, so slots 3 and 4 both map to 1.
            val parent = (i - 1) ushr 1
            val parentItem = queue[parent]!!
            // Stops on equal priority, so items with the same priority are not kept in insertion
            // order.
            if (popupInfo.compareTo(parentItem) >= 0) break
            queue[i] = parentItem
            i = parent
        }
        queue[i] = popupInfo
    }

    private fun siftDown(index: Int, popupInfo: PopupInfo) {
        var i = index
        // Only slots below size/2 have children; with size 5, only slots 0 and 1 do.
        val half = size ushr 1
        while (i < half) {
            var child = (i shl 1) + 1
            var c = queue[child]!!
            val right = child + 1
            // Picks the smaller child, so the item moved up stays no larger than its sibling.
            if (right < size && queue[right]!!.compareTo(c) < 0) {
                child = right
                c = queue[child]!!
            }
            if (popupInfo.compareTo(c) <= 0) break
            queue[i] = c
            i = child
        }
        queue[i] = popupInfo
    }

    private fun ensureExtraCapacity() {
        val oldCapacity = queue.size
        if (oldCapacity == Int.MAX_VALUE) throw OutOfMemoryError("OOM")
        // Uses Long so that doubling cannot overflow Int before the result is capped.
        var newCapacity = oldCapacity * 2L
        if (newCapacity > Int.MAX_VALUE) newCapacity = Int.MAX_VALUE.toLong()
        queue = queue.copyOf(newCapacity.toInt())
    }
}
