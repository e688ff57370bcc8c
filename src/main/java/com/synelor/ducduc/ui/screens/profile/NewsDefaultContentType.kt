package com.synelor.ducduc.ui.screens.profile

// Content type for each item: always null.
class NewsDefaultContentType (private val items: List<Any>) : (Int) -> Any? {
    /**
     * The index must be valid for items, or the lookup throws.
     */
    override fun invoke(index: Int): Any? {
        val item = items[index]
        return null
    }

}
