package com.synelor.ducduc.ui.screens.profile

import androidx.navigation.NavController

import com.synelor.ducduc.network.model.PostModel
import com.synelor.ducduc.ui.SharedViewModel
import com.synelor.ducduc.ui.utils.navigation.GlobalNavigator

import kotlin.jvm.internal.Ref

/**
 * Records the click on the parent post and opens its detail page.
 */
suspend fun clickAndOpenPostDetail(
    sharedViewModel: SharedViewModel,
    joinDetailParent: Ref.ObjectRef<PostModel>,
    navController: NavController
) {
    // The click is recorded before navigating. The element is read here and again below, so it
    // must be set before the call.
    sharedViewModel.clickPost(joinDetailParent.element.uid)
    GlobalNavigator.navigatePostDetailSafely(navController, joinDetailParent.element)
}
