/*
 * For every in-range index it returns null after reading items[index]; an out-of-range index
 * throws.
 */
package com.synelor.ducduc.ui.screens.recommend

public class ItemsIndexedContentType<T>(
    internal val items: List<T>
) : Function1<Int, Any?> {

    override fun invoke(index: Int): Any? {
        items[index]
        return null
    }
}
