/*
 * Suspends while forwarding a dislike to the view model's dislikeUser.
 */
package com.synelor.ducduc.ui.screens.profile

suspend fun dislikeUserAction(model: ThirdProfileViewModel) {
    model.dislikeUser()
}
