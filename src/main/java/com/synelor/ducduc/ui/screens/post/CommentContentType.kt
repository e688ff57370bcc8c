/*
 * Adapts a per-comment content-type function into one keyed by list index, reading items at that
 * index.
 */
package com.synelor.ducduc.ui.screens.post

import com.synelor.ducduc.network.model.CommentModel

class CommentContentType(
    private val contentType: (CommentModel) -> Any?,
    private val items: List<CommentModel>
) : (Int) -> Any? {
    override fun invoke(index: Int) = contentType(items[index])
}
