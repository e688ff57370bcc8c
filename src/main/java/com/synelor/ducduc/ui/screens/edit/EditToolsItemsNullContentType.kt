/*
 * Content-type function that ignores its input and always returns null.
 */
package com.synelor.ducduc.ui.screens.edit

private object EditToolsItemsNullContentType :
    Function1<Any, Nothing?> {
    override fun invoke(input: Any): Nothing? {
        return null
    }
}
