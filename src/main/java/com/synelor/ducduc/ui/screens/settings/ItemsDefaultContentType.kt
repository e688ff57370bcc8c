package com.synelor.ducduc.ui.screens.settings

/**
 * A content-type selector that always returns null for every item.
 */
object ItemsDefaultContentType : (Any) -> Nothing? {
    override fun invoke(it: Any) = null
}
