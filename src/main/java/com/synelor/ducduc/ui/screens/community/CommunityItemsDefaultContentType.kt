/*
 * Checks the index against items, then returns null, so all items share one content type.
 */
package com.synelor.ducduc.ui.screens.community

// contentType cho item
class CommunityItemsDefaultContentType<T>(
    private val items: List<T>
) : Function1<Int?, Any?> {
    override fun invoke(index: Int?): Any? {
        items[index!!]
        return null
    }
}
