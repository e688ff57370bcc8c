/*
 * Maps an index to a key by passing the index and the item at that index to key.
 */
package com.synelor.ducduc.ui.screens.recommend

public class ItemsIndexedKey<T>(
    internal val key: Function2<Int, T, Any>,
    internal val items: List<T>
) : Function1<Int, Any> {

    override fun invoke(index: Int): Any {
        return key.invoke(index, items[index])
    }
}
