/*
 * Maps a list index to the content type of the item at that index, using the supplied contentType
 * function.
 */
package com.synelor.ducduc.ui.screens.post.detail

import kotlin.jvm.internal.Lambda

internal class PostDetailScreenItemsType<T>(private val contentType: Function1<T, Any?>, private val items: List<T>) :
    Lambda<Any?>(1), Function1<Int, Any?> {
    public override fun invoke(index: Int): Any? {
        return contentType.invoke(items.get(index))
    }
}
