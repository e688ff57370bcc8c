/*
 * Renders one grid cell as a playground card, passing the stage id, navigation and delete callback
 * through and deriving an aspect ratio from the invitation's style.
 */
package com.synelor.ducduc.ui.screens.activitylanding

import androidx.compose.foundation.lazy.staggeredgrid.LazyStaggeredGridItemScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavController
import kotlinx.coroutines.Job

import com.synelor.ducduc.network.response.ActivityInvitationPlayground
import com.synelor.ducduc.network.response.PlayActivityInvitation

/** Grid cell: [PlaygroundCard] for the item at [index], sized by the invitation's aspect ratio. */ @Composable fun LazyStaggeredGridItemScope.PlaygroundGridItem(index: Int, items: List<ActivityInvitationPlayground>, invitation: PlayActivityInvitation, navController: NavController, deletePlayground: (ActivityInvitationPlayground) -> Job) {
    // Throws if index is outside items.
    val artwork = items[index]
    // Ratio strings map to width over height, so "2:3" gives about 0.667, and any unlisted string
    // gives null.
    PlaygroundCard(activity = artwork, stageId = invitation.stageId, navController = navController, onDelete = deletePlayground, aspectRatio = when (invitation.script.style.ratio) { "1:1" -> 1f; "2:3" -> 2f/3f; else -> null })
}
