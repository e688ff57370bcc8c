/*
 * Adapts a follow-click callback that may return any value into an IPostModel-to-Unit function,
 * discarding whatever the wrapped callback returns.
 */
package com.synelor.ducduc.ui.screens.recommend

import com.synelor.ducduc.ui.screens.post.IPostModel

internal class FollowUserHandler : Function1<IPostModel, Unit> {
    private val handleClickFollowUser: Function1<IPostModel, Any?>

    constructor(handleClickFollowUser: Function1<IPostModel, Any?>) {
        this.handleClickFollowUser = handleClickFollowUser
    }

    override fun invoke(postM: IPostModel) {
        this.handleClickFollowUser.invoke(postM)
    }
}
