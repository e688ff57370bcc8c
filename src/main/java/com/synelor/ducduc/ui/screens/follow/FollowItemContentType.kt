package com.synelor.ducduc.ui.screens.follow

/**
 * Every index gets a null content type, so all items share one type.
 */
class FollowItemContentType(
    private val items: List<Any?>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        // No content type; the item is still read so an invalid index fails here
        items[index]
        return null
    }
}
