package com.synelor.ducduc.ui.screens.preview

import com.synelor.ducduc.ui.SharedViewModel
import com.synelor.ducduc.ui.screens.post.IPostModel

/**
 * 保存当前帖子
 * @param post 需要保存的帖子模型
 * @param shareViewModel 共享ViewModel，用于执行保存操作
 * @return 返回保存操作结果，post 为 null 时返回 null
 */
suspend fun savePostResult(post: IPostModel?, shareViewModel: SharedViewModel): Boolean? {
    if (post == null)
        return null

    // A null uid is passed to savePost as is, and its result is returned unchanged.
    return shareViewModel.savePost(post.uid)
}
