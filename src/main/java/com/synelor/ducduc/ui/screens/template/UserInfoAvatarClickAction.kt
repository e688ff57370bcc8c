/*
 * Forwards an avatar tap to handleUserInfoClickCallback, with postDelegate's value read at tap
 * time rather than at construction.
 */
package com.synelor.ducduc.ui.screens.template

import androidx.compose.runtime.MutableState
import com.synelor.ducduc.network.model.PostModel
import com.synelor.ducduc.ui.screens.post.IPostModel

/**
 * 用户信息点击回调。postDelegate 的值在点击时读取；invoke 透传到外层 handleUserInfoClickCallback。
 */
internal class UserInfoAvatarClickAction(
    private val handleUserInfoClickCallback: (IPostModel, Int) -> Unit,
    private val postDelegate: MutableState<PostModel>,
) : () -> Unit {
    override fun invoke() {
        // The second argument is always the constant 1.
        handleUserInfoClickCallback(
            postDelegate.value,
            1
        )
    }
}
