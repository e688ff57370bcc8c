package com.synelor.ducduc.ui.screens.profile

/**
 * Every in-range index maps to null, so all items share one content type.
 */
class ItemsIndexedContentType2(private val items: List<*>) :
    (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        // An out-of-range index throws here instead of yielding null.
        items[index]// read only for its bounds check
        return null
    }
}
