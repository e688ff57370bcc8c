/*
 * Four named states for committing a comment: None, Commiting, Success, Fail.
 */
package com.synelor.ducduc.ui.screens.post.comment

enum class CommitCommentStatus{
    None,
    Commiting,
    Success,
    Fail
}
