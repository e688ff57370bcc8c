package com.synelor.ducduc.ui.screens.publish

/**
 * Items carry no content type; the item is only looked up.
 */
class PublishItemContentType(
    private val items: List<Any?>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        // Read only for its bounds check, so out-of-range indexes throw. The result is always
        // null.
        items[index]
        return null
    }
}
