/*
 * Wraps a follow-click callback as an (IPostModel) -> Unit handler and discards its result.
 */
package com.synelor.ducduc.ui.screens.profile

import com.synelor.ducduc.ui.screens.post.IPostModel

private class FollowUserHandler(
    private val handleClickFollowUser: (IPostModel) -> Any
) : (IPostModel) -> Unit {
    override fun invoke(post: IPostModel) {
        handleClickFollowUser(post)
    }
}
