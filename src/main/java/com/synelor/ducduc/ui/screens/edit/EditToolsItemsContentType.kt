/*
 * Maps a list index to a content type by passing items[index] to the supplied item-based function.
 */
package com.synelor.ducduc.ui.screens.edit

private class EditToolsItemsContentType(
    private val contentType: (Any?) -> Any?,
    private val items: List<*>,
) :
    Function1<Int, Any?> {
    override fun invoke(index: Int): Any? {
        return contentType(
            items[index]
        )
    }
}
