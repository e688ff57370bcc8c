/*
 * Turns a per-comment key function into an index-based one by reading items at that index.
 */
package com.synelor.ducduc.ui.screens.post

import com.synelor.ducduc.network.model.CommentModel

class CommentKey(private val key: (CommentModel) -> Any, private val items: List<CommentModel>) : (Int) -> Any {
    override fun invoke(index: Int) = key(items[index])
}
