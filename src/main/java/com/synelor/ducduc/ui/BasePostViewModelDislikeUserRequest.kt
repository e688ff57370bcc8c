/*
 * Wraps the user id in a dislike request and returns the repository's Boolean result, passing a
 * null id through unchanged.
 */
package com.synelor.ducduc.ui

import com.synelor.ducduc.network.request.UsersDislikeRequest

suspend fun BasePostViewModel.dislikeUserRequest(userId: String?): Boolean {
    val req = UsersDislikeRequest(userId = userId)
    return usersRepository.dislike(req)
}
