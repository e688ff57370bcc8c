/*
 * Maps a list index to the key of the item at that index. An out-of-range index throws from
 * List.get.
 */
package com.synelor.ducduc.ui.screens.post.detail

import kotlin.jvm.internal.Lambda

internal class PostDetailScreenItemsKey<T>(private val key: Function1<T, Any?>, private val items: List<T>) :
    Lambda<Any?>(1), Function1<Int, Any?> {
    public override fun invoke(index: Int): Any? {
        return key.invoke(items.get(index))
    }
}
