/*
 * Suspends while forwarding a report on the user to tipOffUser.
 */
package com.synelor.ducduc.ui.screens.profile

suspend fun tipOffUserAction(model: ThirdProfileViewModel) {
    model.tipOffUser()
}
