/*
 * Turns one FollowModel into a MemoryFollowItem and renders it with FollowItem; tapping the row
 * stores that item in selectModelState for the caller to act on.
 */
package com.synelor.ducduc.ui.screens.follow

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.navigation.NavController
import com.synelor.ducduc.domain.FollowModel

// One row of the fans / follows list; the last row is flagged so it can be drawn differently.
@Composable
internal fun LazyItemScope.FollowItemContent(
    items: List<FollowModel>,
    index: Int,
    type: String,
    itemsState: SnapshotStateList<FollowModel>,
    navController: NavController,
    selectModelState: MutableState<MemoryFollowItem?>
) {
    val resource = items[index]
    // The remembered states are seeded from resource only on first composition, and follow is true
    // for every type except "fans".
    val item = MemoryFollowItem(resource.user, remember { mutableStateOf(resource.mutual) }, resource.timestamp, type != "fans", remember {
        mutableStateOf(resource.following)
    }, resource)
    // The last-row check compares against itemsState.size, not items.size.
    FollowItem(
        item,
        type,
        { selectModelState.value = item },
        itemsState.size - 1 == index,
        navController
    )
}
