/*
 * Keeps one follow row for the UI, with mutual and following held as observable state so the row
 * can change them in place.
 */
package com.synelor.ducduc.ui.screens.follow

import androidx.compose.runtime.MutableState
import com.synelor.ducduc.domain.FollowModel
import com.synelor.ducduc.network.model.UserModel

class MemoryFollowItem(
    val user: UserModel,
    val mutual: MutableState<Boolean>,
    val timestamp: Long,
    var follow: Boolean,
    val following: MutableState<Boolean>,
    val model: FollowModel
)
