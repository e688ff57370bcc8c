/*
 * A one-argument function that ignores its argument and always returns null.
 */
package com.synelor.ducduc.ui.screens.post.detail

import kotlin.jvm.internal.Lambda

internal object PostDetailScreenItemsNullType : Lambda<Void?>(1), (Any?) -> Void? {
    public override fun invoke(param: Any?): Void? {
        return null
    }
}
