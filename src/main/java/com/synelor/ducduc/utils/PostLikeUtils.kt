/*
 * Applies reaction results to immutable post data by building copies instead of changing the
 * objects it is given. A type string ("Like", "Bomb", "Flower" or "What") picks which entry of
 * likeDetail is written. The single-item methods add one to the total likeNumber, mark that entry
 * as liked and store the given count. The list methods map over a list and send each element whose
 * uid matches to those single-item methods. getLikeNumByType reads the count for a type out of a
 * PostsLikeResponse with the same type mapping, while applyLikeUpdatesToList overwrites entries
 * from a prepared map and leaves the total unchanged.
 */
package com.synelor.ducduc.utils

import com.synelor.ducduc.network.model.PostModel
import com.synelor.ducduc.network.response.CollectedPostItem
import com.synelor.ducduc.network.response.PostsLikeResponse
import com.synelor.ducduc.ui.LikeUpdateInfo

/**
 * 文章点赞数据更新工具类
 * 通用的点赞数据更新方法
 */
object PostLikeUtils {
    /**
     * 更新PostModel的点赞数据
     * @param post 原始文章数据
     * @param likeNum 点赞数
     * @param type 点赞类型名称 (Like, Bomb, Flower, What)
     * @return 更新后的文章数据
     */
    fun updatePostWithLike(post: PostModel, likeNum: Long?, type: String?): PostModel {
        // Matching is exact and case-sensitive, so null or any string other than "Bomb", "What" or
        // "Flower" takes the Like branch. Example: likeNumber 10, type "Flower" and likeNum 3 give
        // likeNumber 11 and a flower entry with likeNum 3 and isLike true.
        return when (type) {
            "Bomb" -> {
                // The total grows by one whatever the entry's earlier isLike was, so two calls for
                // the same post add two.
                val newLikeNumber = post.likeNumber + 1
                // With safe calls, a null likeDetail stays null and a null bomb entry stays null,
                // yet likeNumber is still incremented.
                post.copy(
                    likeNumber = newLikeNumber,
                    likeDetail = post.likeDetail?.copy(
                        bomb = post.likeDetail?.bomb?.copy(
                            likeNum = likeNum ?: 0L,
                            isLike = true
                        )
                    )
                )
            }
            "What" -> {
                // Only the what entry is replaced, and copy carries the other three entries over
                // unchanged.
                val newLikeNumber = post.likeNumber + 1
                post.copy(
                    likeNumber = newLikeNumber,
                    likeDetail = post.likeDetail?.copy(
                        what = post.likeDetail?.what?.copy(
                            likeNum = likeNum ?: 0L,
                            isLike = true
                        )
                    )
                )
            }
            "Flower" -> {
                val newLikeNumber = post.likeNumber + 1
                post.copy(
                    likeNumber = newLikeNumber,
                    likeDetail = post.likeDetail?.copy(
                        flower = post.likeDetail?.flower?.copy(
                            likeNum = likeNum ?: 0L,
                            isLike = true
                        )
                    )
                )
            }
            else -> {  // "Like" 或未知类型
                // This fallback also covers a null type, so a call with no type counts as a plain
                // Like.
                val newLikeNumber = post.likeNumber + 1
                // A null likeNum is stored as 0 rather than leaving the earlier count in place.
                post.copy(
                    likeNumber = newLikeNumber,
                    likeDetail = post.likeDetail?.copy(
                        like = post.likeDetail?.like?.copy(
                            likeNum = likeNum ?: 0L,
                            isLike = true
                        )
                    )
                )
            }
        }
    }
    
    /**
     * 更新CollectedPostItem的点赞数据
     * @param collect 原始收藏数据
     * @param likeNum 点赞数
     * @param type 点赞类型名称 (Like, Bomb, Flower, What)
     * @return 更新后的收藏数据
     */
    fun updateCollectWithLike(collect: CollectedPostItem, likeNum: Long?, type: String?): CollectedPostItem {
        // Works like updatePostWithLike, but on the nested update post, with the same fallback to
        // Like. The outer item is copied so that it holds the new inner copy.
        return when (type) {
            "Bomb" -> collect.copy(
                update = collect.update.copy(
                    likeNumber = collect.update.likeNumber + 1,
                    likeDetail = collect.update.likeDetail?.copy(
                        bomb = collect.update.likeDetail?.bomb?.copy(
                            likeNum = likeNum ?: 0L,
                            isLike = true
                        )
                    )
                )
            )
            "What" -> collect.copy(
                update = collect.update.copy(
                    likeNumber = collect.update.likeNumber + 1,
                    likeDetail = collect.update.likeDetail?.copy(
                        what = collect.update.likeDetail?.what?.copy(
                            likeNum = likeNum ?: 0L,
                            isLike = true
                        )
                    )
                )
            )
            "Flower" -> collect.copy(
                update = collect.update.copy(
                    likeNumber = collect.update.likeNumber + 1,
                    likeDetail = collect.update.likeDetail?.copy(
                        flower = collect.update.likeDetail?.flower?.copy(
                            likeNum = likeNum ?: 0L,
                            isLike = true
                        )
                    )
                )
            )
            else -> collect.copy(  // "Like" 或未知类型
                update = collect.update.copy(
                    likeNumber = collect.update.likeNumber + 1,
                    likeDetail = collect.update.likeDetail?.copy(
                        like = collect.update.likeDetail?.like?.copy(
                            likeNum = likeNum ?: 0L,
                            isLike = true
                        )
                    )
                )
            )
        }
    }
    
    /**
     * 在PostModel列表中更新指定文章的点赞数据
     * @param posts 文章列表
     * @param postId 目标文章ID
     * @param likeNum 点赞数
     * @param type 点赞类型名称
     * @return 更新后的文章列表
     */
    fun updatePostsList(posts: List<PostModel>, postId: String, likeNum: Long?, type: String?): List<PostModel> {
        // Every element whose uid equals postId is updated, duplicates included. With no match,
        // the new list holds the same elements in the same order.
        return posts.map { post ->
            if (post.uid == postId) {
                updatePostWithLike(post, likeNum, type)
            } else {
                post
            }
        }
    }
    
    /**
     * 在CollectedPostItem列表中更新指定收藏的点赞数据
     * @param collects 收藏列表
     * @param postId 目标文章ID
     * @param likeNum 点赞数
     * @param type 点赞类型名称
     * @return 更新后的收藏列表
     */
    fun updateCollectsList(collects: List<CollectedPostItem>, postId: String, likeNum: Long?, type: String?): List<CollectedPostItem> {
        // Matching uses the inner update.uid, not any id of the collected item itself.
        return collects.map { collect ->
            if (collect.update.uid == postId) {
                updateCollectWithLike(collect, likeNum, type)
            } else {
                collect
            }
        }
    }

    /**
     * 从PostsLikeResponse中获取对应类型的点赞数
     * @param it 点赞响应
     * @param type 点赞类型名称
     * @return 点赞数
     */
    fun getLikeNumByType(it: PostsLikeResponse, type: String?): Long {
        // Uses the same type mapping as the update methods, so a count read here for a type lands
        // in the matching entry when it is passed on as likeNum. Null fields become 0.
        return when (type) {
            "Bomb" -> it.bomb ?: 0L
            "What" -> it.what ?: 0L
            "Flower" -> it.flower ?: 0L
            else -> it.like ?: 0L
        }
    }

    /**
     * 在PostModel列表中批量更新点赞数据
     *
     * @param posts 原始文章列表
     * @param updates 点赞更新信息映射 Map<PostUid, Map<LikeType, LikeUpdateInfo>>
     * @return 应用了点赞数据的文章列表
     */
    fun applyLikeUpdatesToList(
        posts: List<PostModel>,
        updates: Map<String, Map<String, LikeUpdateInfo>>
    ): List<PostModel> {
        // Unlike updatePostWithLike, this writes the given likeCount and isLiked as they are, so
        // isLike can become false, and likeNumber is never changed.
        return posts.map { post ->
            val postUpdates = updates[post.uid]

            if (postUpdates != null) {
                // Each type's copy builds on the last one, so several types for one post all take
                // effect. Map order does not matter because each branch writes a different entry.
                var decoratedPost = post

                // Example: updates["p1"] = {"Like" to (5, true), "What" to (2, false)} leaves p1
                // with like 5/true and what 2/false. Keys such as lowercase "like" hit the else
                // branch and are skipped, with no fallback to Like.
                postUpdates.forEach { (type, info) ->
                    decoratedPost = when (type) {
                        "Like" -> decoratedPost.copy(
                            likeDetail = decoratedPost.likeDetail?.copy(
                                like = decoratedPost.likeDetail?.like?.copy(
                                    likeNum = info.likeCount,
                                    isLike = info.isLiked
                                )
                            )
                        )
                        "Bomb" -> decoratedPost.copy(
                            likeDetail = decoratedPost.likeDetail?.copy(
                                bomb = decoratedPost.likeDetail?.bomb?.copy(
                                    likeNum = info.likeCount,
                                    isLike = info.isLiked
                                )
                            )
                        )
                        "Flower" -> decoratedPost.copy(
                            likeDetail = decoratedPost.likeDetail?.copy(
                                flower = decoratedPost.likeDetail?.flower?.copy(
                                    likeNum = info.likeCount,
                                    isLike = info.isLiked
                                )
                            )
                        )
                        "What" -> decoratedPost.copy(
                            likeDetail = decoratedPost.likeDetail?.copy(
                                what = decoratedPost.likeDetail?.what?.copy(
                                    likeNum = info.likeCount,
                                    isLike = info.isLiked
                                )
                            )
                        )
                        else -> decoratedPost
                    }
                }

                // Holds every applied type. If likeDetail was null, it stays null whatever the map
                // contains.
                decoratedPost
            } else {
                // A post with no entry in updates is returned as the same instance.
                post
            }
        }
    }
}
