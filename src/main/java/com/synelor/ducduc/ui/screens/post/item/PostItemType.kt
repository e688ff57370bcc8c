/*
 * Names the kinds of item a post or comment cell can render.
 */
package com.synelor.ducduc.ui.screens.post.item

enum class PostItemType {
    Post,
    PostComment,
    ProfileCommentList,
    MessageCommentList,
}
