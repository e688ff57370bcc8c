/*
 * Turns a per-item key function into a lookup by list index.
 */
package com.synelor.ducduc.ui.screens.inspiration

class ItemKeyAtIndex(
    private val key: (Any?) -> Any?,
    private val items: List<Any?>
) : Function1<Int, Any?> {
    /**
     * The index must lie within items, or the list lookup throws.
     */
    override fun invoke(index: Int): Any? = key(items[index])
}
