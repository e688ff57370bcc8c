/*
 * Extends the shared post view model for the publish-post screen. It adds access to the original
 * creation task IDs kept in TemplatesStore and a merge of a generation task's result into a post
 * list. The merge is pure: it returns a new list and does not touch the view model's state.
 */
package com.synelor.ducduc.ui.screens.publish

import com.synelor.ducduc.network.model.ShareUtils
import com.synelor.ducduc.network.model.TaskGenerateModel
import com.synelor.ducduc.network.response.PostElement
import com.synelor.ducduc.repository.PostsRepository
import com.synelor.ducduc.repository.SearchRepository
import com.synelor.ducduc.repository.TemplatesStore
import com.synelor.ducduc.repository.UsersRepository
import com.synelor.ducduc.ui.BasePostViewModel
import com.synelor.ducduc.ui.Toaster
import javax.inject.Inject

class PublishPostViewModel @Inject constructor(
    postsRepository: PostsRepository,
    userRepository: UsersRepository,
    val searchRepository: SearchRepository,
    private val templatesStore: TemplatesStore,
    toaster: Toaster,
    shareUtils: ShareUtils,
) : BasePostViewModel(postsRepository, userRepository, shareUtils, toaster) {

    /**
     * 获取原始创作任务ID列表
     */
    fun getOriginalCreationTaskIds(): List<String> {
        return templatesStore.getOriginalCreationTaskIds()
    }
    
    /**
     * 清理原始创作任务ID列表
     */
    fun clearOriginalCreationTaskIds() {
        templatesStore.clearOriginalCreationTaskIds()
    }
    
    /**
     * 应用任务更新到帖子数据
     */
    fun applyPostElementsList(
        posts: List<PostElement>,
        task: TaskGenerateModel?
    ): List<PostElement> {
        // A null task returns the same list instance, not a copy.
        if (task == null) return posts
        return posts.map { post ->
            if (task.uid == post.uid) {
                post.copy(
                    generatedState = task.status,
                    generateType = task.generateType ?: "empty",
                    imageUrl = task.resultAsset?.imageUrl ?: "",
                    contentUrl = task.resultAsset?.contentUrl ?: "",
                    assetId = task.resultAsset?.assetId,
                )
            } else {
                // Non-matching posts are kept as the same objects.
                post
            }
        }
    }
    
    fun removeTaskJob() {

    }
}
