/*
 * Turns a key lookup by index into a call with both the index and its item.
 */
package com.synelor.ducduc.ui.screens.publish

class PublishItemKey(
    private val key: (Int, Any?) -> Any,
    private val items: List<Any?>
) : (Int) -> Any {
    override fun invoke(index: Int): Any {
        return key(index, items[index])
    }
}
