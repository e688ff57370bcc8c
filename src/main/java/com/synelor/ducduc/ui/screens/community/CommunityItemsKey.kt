/*
 * Turns an (index, item) key function into an index-only one by fetching items[index] first.
 */
package com.synelor.ducduc.ui.screens.community

// key cho item
class CommunityItemsKey<T>(
    private val key: Function2<Int?, T?, Any?>,
    private val items: List<T>
) : Function1<Int?, Any?> {
    override fun invoke(index: Int?): Any? {
        val item = items[index!!]
        return key.invoke(index, item)
    }
}
