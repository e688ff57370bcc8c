package com.synelor.ducduc.ui.screens.profile

/**
 * Content type for indexed items.
 */
class ItemsIndexedContentType1(
    private val items: List<Any?>
) : Function1<Int, Any?> {
    /**
     * Every index yields null, so all items share one content type.
     */
    override fun invoke(index: Int): Any? {
        items[index] // Check if valid.
        return null // Skip content type.
    }
}
