/*
 * Adapts a per-item content-type function into an index-based lookup.
 */
package com.synelor.ducduc.ui.screens.settings

class ItemsContentType(val contentType: (Any) -> Any?, val items: List<Any>) :
        (Int) -> Any? {
        override fun invoke(index: Int) = contentType(items[index])
    }
