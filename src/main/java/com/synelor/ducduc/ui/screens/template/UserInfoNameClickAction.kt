/*
 * Forwards a name tap to handleUserInfoClickCallback, with postDelegate's value read at tap time
 * rather than at construction.
 */
package com.synelor.ducduc.ui.screens.template

import androidx.compose.runtime.MutableState
import com.synelor.ducduc.network.model.PostModel
import com.synelor.ducduc.ui.screens.post.IPostModel

/**
 * 用户信息点击回调。同 UserInfoAvatarClickAction，透传到 handleUserInfoClickCallback。
 */
internal class UserInfoNameClickAction(
    private val handleUserInfoClickCallback: (IPostModel, Int) -> Unit,
    private val postDelegate: MutableState<PostModel>,
) : () -> Unit {
    override fun invoke() {
        // Sends the same constant 1 as the avatar action, so the callback gets identical arguments
        // for either tap.
        handleUserInfoClickCallback(
            postDelegate.value,
            1
        )
    }
}
