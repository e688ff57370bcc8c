/*
 * Opens TopicScreenV2 for the value read from the "topicId" back-stack argument. It forwards that
 * value with the controller and top padding captured when this wrapper was built.
 */
package com.synelor.ducduc.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.Dp
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.synelor.ducduc.ui.screens.topic.TopicScreenV2

class ComposableTopicScreenV2(
    val navController: NavHostController,
    val topPadding: Dp,
) {

    @Composable
    fun invoke(
        scope: AnimatedContentScope,
        backStackEntry: NavBackStackEntry
    ) {
        // The value stored as tagId comes from the "topicId" key; if that key is absent, an empty
        // string is passed instead of null.
        val tagId = backStackEntry.arguments?.getString("topicId") ?: ""
        TopicScreenV2(
            navController,
            tagId,
            topPadding,

            )
    }

}
