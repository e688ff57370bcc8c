package com.synelor.ducduc.ui.screens.settings

/**
 * A key selector that always returns null for every item.
 */
object ItemsDefaultKey : (Any) -> Nothing? {
    override fun invoke(it: Any) = null
}
