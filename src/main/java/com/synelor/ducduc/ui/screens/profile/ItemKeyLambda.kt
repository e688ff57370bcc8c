package com.synelor.ducduc.ui.screens.profile

// Maps an item index to its key through the itemsIndexed key function
class ItemKeyLambda(
    private val key: (Int, Any?) -> Any?,
    private val items: List<Any?>
) : Function1<Int, Any?> {
    /**
     * The index must be within items, or get throws.
     */
    override fun invoke(index: Int): Any? {
        return key.invoke(index, items.get(index))
    }
}
