/*
 * Maps a list index to a key by passing items[index] to the supplied item-based function.
 */
package com.synelor.ducduc.ui.screens.edit

private class EditToolsItemsKey(
    private val key: (Any?) -> Any,
    private val items: List<*>,
) :
    Function1<Int, Any> {
    override fun invoke(index: Int): Any {
        return key(
            items[index]
        )
    }
}
