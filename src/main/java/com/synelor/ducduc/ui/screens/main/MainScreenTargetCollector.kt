/*
 * Routes each emitted navigation target to a screen by its type string. User, profile, topic and
 * template targets navigate at once with the target id in the route. Activity, rabbit task and
 * post targets launch work on the supplied coroutine scope, so emit returns before that work ends.
 * Post targets with an empty context id open the post as at launch; the rest go through push
 * message handling. Types that match no branch are ignored.
 */
package com.synelor.ducduc.ui.screens.main

import android.content.Context
import android.util.Log
import androidx.navigation.NavHostController
import com.synelor.ducduc.ui.NavigationItem
import com.synelor.ducduc.ui.NpcViewModel
import com.synelor.ducduc.ui.SharedViewModel
import com.synelor.ducduc.ui.screens.message.MessageViewModel
import com.synelor.ducduc.ui.screens.recommend.RecommendViewModel
import com.synelor.ducduc.utils.navigateSafely
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch

class MainScreenTargetCollector(
    private val navController: NavHostController,
    private val rememberCoroutineScope: CoroutineScope,
    private val sharedViewModel: SharedViewModel,
    private val npcViewModel: NpcViewModel,
    private val recommendViewModel: RecommendViewModel,
    private val messageViewModel: MessageViewModel,
    private val context: Context
) : FlowCollector<NavigateTarget> {

    /**
     * Each call stands alone. Jobs launched by earlier emits keep running when a new target
     * arrives, so their navigations can overlap.
     */
    override suspend fun emit(newTarget: NavigateTarget) {
        Log.d("PUSH_LOG", "newTarget ->  $newTarget")
        when (newTarget.type) {
            "user", "profile" -> {
                val msgId = newTarget.id
                navController.navigateSafely("UserInfo?userId=${msgId}")
            }

            "topic" -> {
                val topicId = newTarget.id
                navController.navigateSafely("topic?topicId=${topicId}")
            }

            "activity" -> {
                rememberCoroutineScope.launch {
                    showNewTargetActivityInvitation(
                        sharedViewModel,
                        navController,
                        npcViewModel,
                        recommendViewModel,
                        newTarget
                    )
                }
            }

            "template" -> {
                // The route is the template route constant plus a tid query. For example, target
                // id 42 gives "<template route>?tid=42".
                navController.navigateSafely("${NavigationItem.TEMPLATE.route}?tid=${newTarget.id}")
            }

            "rabbit_task", "post" -> {
                rememberCoroutineScope.launch {
                    // A link or a shared card has no push context: it opens the post as at launch.
                    if (newTarget.type == "post" && newTarget.contextId.isEmpty()) {
                        navigateToPost(sharedViewModel, newTarget, navController)
                        return@launch
                    }
                    handlePushMessage(
                        messageViewModel,
                        newTarget,
                        sharedViewModel,
                        navController,
                        context
                    )
                }
            }
        }
    }
}
