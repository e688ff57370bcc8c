/*
 * Holds every argument for the profile top bar content so it can be run later as a function of a
 * Composer and an Int. When invoked, it passes the stored values plus those two to
 * profileTopBarContent.
 */
package com.synelor.ducduc.ui.screens.profile

import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier
import androidx.navigation.NavController
import com.synelor.ducduc.network.model.UserModel
import com.synelor.ducduc.ui.SharedViewModel
import com.synelor.ducduc.ui.screens.message.MessageViewModel

/**
 * Implementing Function2<Composer, Int, Unit> lets an instance be passed wherever a (Composer,
 * Int) -> Unit function is expected.
 */
class ProfileTopBarLambda(
    private val user: UserModel,
    private val size: Float,
    private val offset: Float?,
    private val isOwner: Boolean,
    private val showBadge: Boolean,
    private val modifier: Modifier,
    private val sharedViewModel: SharedViewModel,
    private val messageViewModel: MessageViewModel,
    private val navController: NavController,
    private val onBack: () -> Unit,
    private val onMessage: () -> Unit,
    private val value1: Int,
    private val value2: Int,
    private val value3: Int
):Function2<Composer, Int, Unit>{

    /**
     * The Composer and Int received here come last, after value1, value2 and value3, in the same
     * order profileTopBarContent takes them.
     */
    override fun invoke(composer: Composer, value: Int) {
        profileTopBarContent(
            user, size, offset, isOwner, showBadge, modifier, sharedViewModel, messageViewModel, navController,onBack, onMessage,
            value1, value2, value3,composer, value
        )
    }

}
