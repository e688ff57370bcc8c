package com.synelor.ducduc.ui.screens.template

// Touches the item at the given index and always yields null.
class ItemsIndexedNullContentType(private val items: List<*>) : Function1<Int, Any?> {
    override fun invoke(index: Int): Any? {
        // The lookup still throws for an out-of-range index, though its result is unused.
        val item = items[index]
        return null
    }
}
