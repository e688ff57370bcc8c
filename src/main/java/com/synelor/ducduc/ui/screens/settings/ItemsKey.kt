/*
 * Maps a list index to its item's key via the key function.
 */
package com.synelor.ducduc.ui.screens.settings

class ItemsKey(val key: (Any) -> Any, val items: List<Any>) : (Int) -> Any {
        override fun invoke(index: Int) = key(items[index])
    }
