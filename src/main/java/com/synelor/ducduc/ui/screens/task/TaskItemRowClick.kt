/*
 * Handles a tap on a task row in one of two ways, depending on whether the task is finished. An
 * unfinished task is reported as started. If it has a redirect, the tap either copies the invite
 * code or navigates to another screen. A finished task is first reported as redeemed, with the
 * elapsed time for its list type. Its reward is then claimed, and on success a congratulation
 * dialog is queued for a positive reward and the currency balance is refreshed.
 */
package com.synelor.ducduc.ui.screens.task

import android.content.Context
import androidx.navigation.NavController
import androidx.navigation.NavGraph.Companion.findStartDestination
import com.synelor.ducduc.DucDucGlobalDialog
import com.synelor.ducduc.network.model.TaskModel
import com.synelor.ducduc.network.model.currencyReward
import com.synelor.ducduc.ui.DialogViewModel
import com.synelor.ducduc.ui.NavigationItem
import com.synelor.ducduc.ui.SharedViewModel
import com.synelor.ducduc.utils.ReportDoTask
import com.synelor.ducduc.utils.ReportRedeemTask
import com.synelor.ducduc.utils.navigateSafely

suspend fun taskItemRowClick(
    task: TaskModel,
    type: String,
    viewModel: TaskViewModel,
    sharedViewModel: SharedViewModel,
    dialogViewModel: DialogViewModel,
    context: Context,
    navController: NavController?
) {
    // finish is nullable, so a null value counts as unfinished, the same as false.
    if (task.finish != true) {
        ReportDoTask(
            taskType = task.type,
            taskId = task.id.toString(),
            user = sharedViewModel.me
        )
        if (task.redirect != null) {
            if (task.redirect == "invite") {
                sharedViewModel.copyMyInviteCode(context)
            } else {
                // Unknown redirect values map to null, so the tap only reports the task and does
                // not navigate.
                val dest = when (task.redirect) {
                    "profile" -> "edit_profile"
                    "mine" -> NavigationItem.Profile.route
                    "recommend" -> NavigationItem.Recommend.route
                    else -> null
                }
                if (dest != null) {
                    // The profile editor goes through navigateSafely, while the other destinations
                    // use the single-top options below.
                    if (dest == "edit_profile") {
                        navController?.navigateSafely("edit_profile")
                    } else {
                        // Inside this lambda navController is smart-cast to non-null, because
                        // navigate is reached only through the safe call.
                        navController?.navigate(dest) {
                            launchSingleTop = true
                            restoreState = false
                            // Pop back to the graph's start destination
                            navController.graph.findStartDestination().id.let {
                                // Popping back to the start destination without removing it, and
                                // with no saved state, opens the target fresh instead of stacking
                                // duplicate screens.
                                popUpTo(it) {
                                    saveState = false
                                    inclusive = false
                                }
                            }
                        }
                    }
                }
            }
        }
    } else {
        // A type other than new_player or daily skips the redeem report but still claims the
        // reward. A null consumed time is reported as 0.
        if (type == "new_player") {
            ReportRedeemTask(
                taskType = task.type,
                taskId = task.id.toString(),
                user = sharedViewModel.me,
                timeConsumed = viewModel.getNewTaskConsumedTime() ?: 0f
            )
        } else if (type == "daily") {
            ReportRedeemTask(
                taskType = task.type,
                taskId = task.id.toString(),
                user = sharedViewModel.me,
                timeConsumed = viewModel.getDailyTaskConsumedTime() ?: 0f
            )
        }
        // When getTaskRewards returns false nothing more happens, so no dialog is shown and
        // currency is not refreshed.
        val res = viewModel.getTaskRewards(task.id)
        if (res) {
            val reward = task.currencyReward
            if (reward > 0) {
                // The reward is stored before the dialog is pushed. A reward of 0 or less skips
                // the dialog, but the currency is still refreshed.
                sharedViewModel.checkInReward = reward
                dialogViewModel.pushNext(DucDucGlobalDialog.CHECK_IN_CONGRATULATION_DIALOG)
            }
            sharedViewModel.updateCurrency()
        }
    }
}
