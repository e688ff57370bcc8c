/*
 * Two-valued marker for a comment reply: ReplyRoot or ReplyChild.
 */
package com.synelor.ducduc.ui.screens.post.comment

enum class CommentReplyType {
    ReplyRoot,
    ReplyChild
}
