/*
 * Used as a key or content-type function that ignores its item and always gives null.
 */
package com.synelor.ducduc.ui.screens.post

object NullItemKey : (Any?) -> Any? {
    override fun invoke(item: Any?): Nothing? {
        return null
    }
}
