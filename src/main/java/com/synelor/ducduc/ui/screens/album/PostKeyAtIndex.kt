/*
 * Turns a per-post key function into a key lookup by index over a fixed list.
 */
package com.synelor.ducduc.ui.screens.album

import com.synelor.ducduc.network.model.PostModel

class PostKeyAtIndex(
    private val key: (PostModel) -> Any, private val items: List<PostModel>
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(items[index])
}
