/*
 * A content-type function that ignores its argument and always returns null.
 */
package com.synelor.ducduc.ui.screens.post

object NullContentType : (Any?) -> Nothing? {
    override fun invoke(item: Any?): Nothing? {
        return null
    }
}
