/*
 * Contract for one post that is read-only except for entryPostId, which callers may reassign. It
 * exposes the post's content, elements, author id and profile, comment, like and share counts,
 * remix data and timestamps.
 */
package com.synelor.ducduc.ui.screens.post

import com.synelor.ducduc.network.model.GodRemix
import com.synelor.ducduc.network.model.PostContent
import com.synelor.ducduc.network.model.PostState
import com.synelor.ducduc.network.model.SameStyleRemixes
import com.synelor.ducduc.network.model.UserModel
import com.synelor.ducduc.network.response.PostElement

interface IPostModel {
    val content: PostContent?
    var entryPostId: String?
    val elements: List<PostElement>?
    /**
     * Content, text, elements, state, userInfo, god and the remix fields are nullable.
     */
    val state: PostState?
    val text: String?
    val uid: String
    val userInfo: UserModel?
    val commentNumber: Int
    val likeNumber: Int
    val shareNumber: Int
    val god: Boolean?
    val godRemix: GodRemix?
    val sameStyleRemixes: SameStyleRemixes?
    val updateTime: Long
    /**
     * Unlike the nullable fields, the counts and the three times are plain non-null values, and
     * their units are not set here.
     */
    val createTime: Long
    val publishTime: Long
    val fakeId: String
}
