/*
 * Rebuilds feed models with new like counts, like flags, comment counts or generation results, and
 * returns copies instead of changing the inputs. Single-post helpers such as updatePostWithLike
 * copy the post's likeDetail map into a new map and set one like type in it. They also copy the
 * count into likeNumber and the flag into state.liked. List helpers map over a list and apply
 * these helpers only to entries whose uid matches, while the applyLikeUpdates functions take a
 * batch of updates keyed by post uid and then by like type. Some list functions return the
 * original list or element instances when nothing changed.
 */
package com.synelor.ducduc.ui.utils.update

import com.synelor.ducduc.network.model.BasicMessageModel
import com.synelor.ducduc.network.model.CommentModel
import com.synelor.ducduc.network.model.CommentPostMessageModel
import com.synelor.ducduc.network.model.ElementAndPost
import com.synelor.ducduc.network.model.LikeDetailItem
import com.synelor.ducduc.network.model.PostModel
import com.synelor.ducduc.network.response.PostElement
import com.synelor.ducduc.network.response.PostsRecommendItem
import com.synelor.ducduc.network.response.Shape
import com.synelor.ducduc.ui.LikeUpdateInfo
import com.synelor.ducduc.ui.screens.post.IPostModel

object PostLikeUtils {

    /**
     * Chooses the helper by runtime type: a PostModel or CommentModel comes back as a copy with
     * the new count and flag, and any other IPostModel is returned unchanged.
     */
    fun updatePostOrCommentWithLike(
        post: IPostModel,
        likeNum: Long?,
        isLike: Boolean = true
    ): IPostModel {
        return when (post) {
            is PostModel -> updatePostWithLike(post, likeNum, isLike)
            is CommentModel -> updateCommentWithLike(post, likeNum, isLike)
            else -> post
        }
    }

    /**
     * Comments have no likeDetail map here, so only likeNumber and state.liked change. A null
     * likeNum gives 0, and a null state stays null rather than being created.
     */
    private fun updateCommentWithLike(post: CommentModel, likeNum: Long?, isLike: Boolean = true): CommentModel {
        return post.copy(
            likeNumber = likeNum?.toInt() ?: 0,
            state = post.state?.copy(liked = isLike)
        )
    }

    /**
     * This overload takes a PostModel, and its body matches updatePostWithLike: the count goes
     * under the "Like" key of likeDetail as well as into likeNumber and state.
     */
    fun updateCommentWithLike(post: PostModel, likeNum: Long?, isLike: Boolean = true): PostModel {
        // Copying into a new mutable map leaves the input post's map as it was and keeps every
        // other like type already in it.
        val likeDetail = post.likeDetail?.toMutableMap() ?: mutableMapOf()
        // Only the "Like" entry is replaced. Its count keeps the full Long, while likeNumber below
        // is narrowed with toInt, which keeps only the low 32 bits for values outside Int range.
        likeDetail["Like"] = LikeDetailItem(count = likeNum ?: 0L, liked = isLike)

        return post.copy(
            likeDetail = likeDetail,
            likeNumber = likeNum?.toInt() ?: 0,
            state = post.state?.copy(liked = isLike)
        )
    }

    /**
     * When the wrapper's post is null, the let yields null, so the returned copy still has no
     * post. Otherwise the inner post is updated the same way as in updatePostWithLike.
     */
    fun updateElementAndPostWithLike(
        elementAndPost: ElementAndPost,
        likeNum: Long?,
        isLike: Boolean = true
    ): ElementAndPost {
        return elementAndPost.copy(
            post = elementAndPost.post?.let { postItem ->
                val likeDetail = postItem.likeDetail?.toMutableMap() ?: mutableMapOf()
                likeDetail["Like"] = LikeDetailItem(count = likeNum ?: 0L, liked = isLike)
                postItem.copy(
                    likeDetail = likeDetail,
                    likeNumber = likeNum?.toInt() ?: 0,
                    state = postItem.state?.copy(liked = isLike)
                )
            }
        )
    }

    /**
     * Calls updatePostWithLike with its default isLike of true, so a collect passed here is always
     * marked liked.
     */
    fun updateCollectWithLike(collect: PostModel, likeNum: Long?, type: String?): PostModel {
        return updatePostWithLike(collect, likeNum)
    }

    /**
     * Example: likeNum 12 and isLike false on a post whose likeDetail is {"Star": 3} give
     * likeDetail {"Star": 3, "Like": (12, false)}, likeNumber 12 and state.liked false. A null
     * likeNum writes 0 in both places.
     */
    fun updatePostWithLike(post: PostModel, likeNum: Long?, isLike: Boolean = true): PostModel {
        val likeDetail = post.likeDetail?.toMutableMap() ?: mutableMapOf()
        likeDetail["Like"] = LikeDetailItem(count = likeNum ?: 0L, liked = isLike)
        
        return post.copy(
            likeDetail = likeDetail,
            likeNumber = likeNum?.toInt() ?: 0,
            state = post.state?.copy(liked = isLike)
        )
    }

    /**
     * Every post whose uid equals postId is replaced, so duplicate uids are all updated. The other
     * posts keep their instances, but map always returns a new list.
     */
    fun updatePostsList(
        posts: List<PostModel>,
        postId: String,
        likeNum: Long?,
        type: String?,
        isLike: Boolean
    ): List<PostModel> {
        return posts.map { post ->
            if (post.uid == postId) {
                updatePostWithLike(post, likeNum, isLike)
            } else {
                post
            }
        }
    }

    /**
     * Matches the same way as the overload above but has no isLike, so matching posts are always
     * marked liked.
     */
    fun updatePostsList(
        posts: List<PostModel>,
        postId: String,
        likeNum: Long?,
        type: String?
    ): List<PostModel> {
        return posts.map { post ->
            if (post.uid == postId) {
                updatePostWithLike(post, likeNum)
            } else {
                post
            }
        }
    }

    /**
     * Matching collects go through updateCollectWithLike, so they end up marked liked with the
     * given count.
     */
    fun updateCollectsList(
        collects: List<PostModel>,
        postId: String,
        likeNum: Long?,
        type: String?
    ): List<PostModel> {
        return collects.map { collect ->
            if (collect.uid == postId) {
                updateCollectWithLike(collect, likeNum, type)
            } else {
                collect
            }
        }
    }

    /**
     * An entry whose post is null never matches, because a null uid cannot equal the non-null
     * postId. Matched entries are always marked liked.
     */
    fun updateElementAndPostList(
        elementAndPosts: List<ElementAndPost>,
        postId: String,
        likeNum: Long?,
        type: String?
    ): List<ElementAndPost> {
        return elementAndPosts.map { elementAndPost ->
            if (elementAndPost.post?.uid == postId) {
                updateElementAndPostWithLike(elementAndPost, likeNum)
            } else {
                elementAndPost
            }
        }
    }

    fun updatePostsRecommendList(
        recommendItems: List<PostsRecommendItem>,
        postId: String,
        likeNum: Long?,
        type: String?,
        isLike: Boolean = true
    ): List<PostsRecommendItem> {
        return recommendItems.map { item ->
            when {
                // Catalogue items are checked before postContent. Their members get the given
                // isLike, and the item is rebuilt even when no
                // member matches.
                item.updateCatalogueContent != null -> {
                    val updatedMembers = updatePostsList(
                        item.updateCatalogueContent!!.members,
                        postId,
                        likeNum,
                        type,
                        isLike
                    )
                    item.copy(
                        content = item.updateCatalogueContent!!.copy(
                            members = updatedMembers
                        )
                    )
                }
                // Reached only for items without catalogue content. The post is updated only when
                // its uid matches, and the result is written back through content.
                item.postContent?.uid == postId -> {
                    item.copy(
                        content = updatePostWithLike(item.postContent!!, likeNum, isLike)
                    )
                }
                else -> item
            }
        }
    }

    /**
     * Every listed field is taken from newPost. When newPost is null, they fall back to defaults:
     * type "empty", empty URLs, a blank Shape, and null materials, uid and assetId. Fields not
     * listed keep post's values, and generatedState always becomes the given state.
     */
    fun updatePostElement(post: PostElement, newPost: PostElement?, state: String): PostElement {
        return post.copy(
            isAI = newPost?.isAI ?: false,
            type = newPost?.type ?: "empty",
            imageUrl = newPost?.imageUrl ?: "",
            contentUrl = newPost?.contentUrl ?: "",
            imageShape = newPost?.imageShape ?: Shape(),
            contentShape = newPost?.contentShape ?: Shape(),
            materials = newPost?.materials,
            uid = newPost?.uid,
            assetId = newPost?.assetId,
            generatedState = state
        )
    }

    /**
     * Matching uses the old uid, but updatePostElement copies uid from postElement, so a replaced
     * element can carry a different uid, or null, afterwards.
     */
    fun updatePostElementList(
        posts: List<PostElement>,
        uid: String,
        state: String,
        postElement: PostElement?
    ): List<PostElement> {
        return posts.map { post ->
            if (post.uid == uid) {
                updatePostElement(post, postElement, state)
            } else {
                post
            }
        }
    }

    /**
     * Returns 0 when type is null or has no entry in the map.
     */
    fun getLikeNumByType(it: Map<String, Long>, type: String?): Long {
        return it.getOrDefault(
            type,
            0
        )
    }

    /**
     * Sets commentNumber on the comment inside each CommentPostMessageModel whose comment uid
     * equals postId. Messages of other types pass through untouched.
     */
    fun updateMessageCommentsData(
        messageList: List<BasicMessageModel>,
        postId: String,
        commentCount: Long
    ): List<BasicMessageModel> {
        var isUpdated = false
        // The isUpdated flag is needed because map always builds a new list, even when every
        // element is kept.
        val updatedList = messageList.map { item ->
            if (item is CommentPostMessageModel) {
                val commentPost = item.content?.comment
                // Comparing with the non-null postId also proves commentPost is non-null, so the
                // copy below runs without a null check.
                if (commentPost?.uid == postId) {
                    isUpdated = true
                    val updatedPostModel = commentPost.copy(
                        commentNumber = commentCount.toInt()
                    )
                    val updatedContent = item.content?.copy(
                        comment = updatedPostModel
                    )
                    // The message is rebuilt through its constructor, and only the properties
                    // listed here are carried over from item.
                    CommentPostMessageModel(
                        id = item.id,
                        catalogue = item.catalogue,
                        type = item.type,
                        sender = item.sender,
                        timestamp = item.timestamp,
                        read = item.read,
                        cursor = item.cursor,
                        content = updatedContent,
                        getUpdate = item.getUpdate
                    )
                } else {
                    item
                }
            } else {
                item
            }
        }
        // Hand back the original list when nothing matched
        return if (isUpdated) updatedList else messageList
    }

    /**
     * Posts with no entry in updates come back as the same instances.
     */
    fun applyLikeUpdatesToList(
        posts: List<PostModel>,
        updates: Map<String, Map<String, LikeUpdateInfo>>
    ): List<PostModel> {
        return posts.map { post ->
            applyLikeUpdatesToPost(post, updates)
        }
    }

    // Applies every pending like type for this post; the last entry decides likeNum and state
    private fun applyLikeUpdatesToPost(
        post: PostModel,
        updates: Map<String, Map<String, LikeUpdateInfo>>
    ): PostModel {
        var updatedPost = post
        // The updates map is keyed first by post uid, then by like type.
        val postUpdates = updates[post.uid]
        if (postUpdates != null) {
            postUpdates.forEach { (likeType, likeInfo) ->
                val likeDetail = updatedPost.likeDetail?.toMutableMap() ?: mutableMapOf()
                // likeDetail is read again from updatedPost each round, so entries build up.
                // Example: {"Like": (5, true), "Star": (2, false)}, iterated in that order, gives
                // both entries, likeNumber 2 and liked false.
                likeDetail[likeType] = LikeDetailItem(
                    count = likeInfo.likeCount,
                    liked = likeInfo.isLiked
                )
                // state is copied from the input post each round. Because each round overwrites
                // it, only the last entry's isLiked remains.
                updatedPost = updatedPost.copy(
                    likeDetail = likeDetail,
                    likeNumber = likeInfo.likeCount.toInt(),
                    state = post.state?.copy(
                        liked = likeInfo.isLiked
                    )
                )
            }
        }
        return updatedPost
    }

    /**
     * The result is compared with equals: when the update gives a post equal to the input, the
     * original instance is kept instead of the new copy.
     */
    fun applyLikeUpdatesToCollectsList(
        collects: List<PostModel>,
        updates: Map<String, Map<String, LikeUpdateInfo>>
    ): List<PostModel> {
        return collects.map { post ->
            applyLikeUpdatesToPost(post, updates).let {
                if (post != it) {
                    it
                } else {
                    post
                }
            }
        }
    }

    /**
     * Catalogue content is checked before postContent, as in updatePostsRecommendList. Here the
     * postContent branch has no uid check, because applyLikeUpdatesToPost leaves posts without an
     * entry unchanged; the item is still rebuilt.
     */
    fun applyLikeUpdatesToRecommendItem(
        items: List<PostsRecommendItem>,
        updates: Map<String, Map<String, LikeUpdateInfo>>
    ): List<PostsRecommendItem> {
        return items.map { item ->
            when {
                item.updateCatalogueContent != null -> {
                    val updatedMembers =
                        applyLikeUpdatesToList(
                            item.updateCatalogueContent!!.members,
                            updates
                        )
                    item.copy(
                        content = item.updateCatalogueContent!!.copy(
                            members = updatedMembers
                        )
                    )
                }

                item.postContent != null -> {
                    item.copy(
                        content = applyLikeUpdatesToPost(item.postContent!!, updates)
                    )
                }

                else -> item
            }
        }
    }

    /**
     * Works like updateMessageCommentsData but sets the embedded comment's like count and flag
     * through updatePostWithLike. It returns the original list when no comment uid equals postId.
     */
    fun updateMessageCommentsList(
        messageList: List<BasicMessageModel>,
        postId: String,
        likeNum: Long?,
        isLike: Boolean
    ): List<BasicMessageModel> {
        var isUpdated = false
        val updatedList = messageList.map { item ->
            if (item is CommentPostMessageModel) {
                val commentPost = item.content?.comment
                if (commentPost?.uid == postId) {
                    isUpdated = true
                    val updatedPostModel = updatePostWithLike(
                        commentPost,
                        likeNum,
                        isLike
                    )
                    val updatedContent = item.content?.copy(
                        comment = updatedPostModel
                    )
                    CommentPostMessageModel(
                        id = item.id,
                        catalogue = item.catalogue,
                        type = item.type,
                        sender = item.sender,
                        timestamp = item.timestamp,
                        read = item.read,
                        cursor = item.cursor,
                        content = updatedContent,
                        getUpdate = item.getUpdate
                    )
                } else {
                    item
                }
            } else {
                item
            }
        }
        return if (isUpdated) updatedList else messageList
    }
}
