/*
 * Assembles the task center. TaskScreen starts four independent refreshes on entry and shows a
 * header above a lazy list of three items: a check-in card, the grouped task list and a bottom
 * spacer. CheckinContent takes the streak count, the seven day tiles and the button state from the
 * dialog view model's daily check-in content. Its reminder switch reads and writes a flag on
 * TaskViewModel. DailyTasksContent draws one card per server task group plus a fixed card built
 * from MORE_TASKS, and sends row taps to taskItemRowClick, to copying the invite code, or to
 * navigation. The private TaskGroupCard, TaskModelRow and TaskRow split the layout into three
 * roles: the card shell, the mapping from a TaskModel to display values, and the shared row
 * drawing.
 */
package com.synelor.ducduc.ui.screens.task

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavController
import coil.compose.AsyncImage
import com.synelor.ducduc.R
import com.synelor.ducduc.network.model.TaskModel
import com.synelor.ducduc.network.model.currencyReward
import com.synelor.ducduc.ui.DialogViewModel
import com.synelor.ducduc.ui.LocalNavController
import com.synelor.ducduc.ui.NavigationItem
import com.synelor.ducduc.ui.SharedViewModel
import com.synelor.ducduc.ui.components.atoms.CommonLayout
import com.synelor.ducduc.ui.fonts.sourceHanBold
import com.synelor.ducduc.ui.fonts.sourceHanMedium
import com.synelor.ducduc.ui.fonts.sourceHanRegular
import com.synelor.ducduc.ui.theme.tabIndicatorDefaultColor
import com.synelor.ducduc.ui.theme.textDefaultColor
import com.synelor.ducduc.urlPrefix
import com.synelor.ducduc.utils.navigateSafely
import kotlinx.coroutines.launch

/**
 * 任务中心：签到卡片、任务列表（新手/每日/其他）与更多任务。进入页面时刷新任务、签到状态、金币与邀请信息。
 */
@Composable
fun TaskScreen(
    navController: NavController,
    topPadding: Dp = 0.dp,
    viewModel: TaskViewModel = hiltViewModel(),
    sharedViewModel: SharedViewModel = hiltViewModel(),
) {
    // The Unit key runs this block once when the screen enters composition. Each child launch runs
    // concurrently, so a slow refresh does not delay the others. All four are cancelled when the
    // screen leaves the composition.
    LaunchedEffect(Unit) {
        launch { refreshTaskList(viewModel) }
        launch { loadCheckInStatus(sharedViewModel) }
        launch { refreshCurrency(sharedViewModel) }
        launch { loadInviteAndReport(sharedViewModel) }
    }

    CommonLayout(includeNavigationBarPadding = true) {
        Column(
            modifier = Modifier
                .fillMaxSize()
                .background(Color(0xFFF8F8F8))
        ) {
            Spacer(
                modifier = Modifier
                    .height(topPadding)
                    .fillMaxWidth()
                    .background(Color.White)
            )
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(50.dp)
                    .background(Color.White)
                    .padding(horizontal = 16.dp),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.SpaceBetween
            ) {
                Image(
                    painter = painterResource(id = R.drawable.back_icon),
                    contentDescription = stringResource(id = R.string.go_back),
                    modifier = Modifier
                        .size(24.dp)
                        .clickable { navController.popBackStack() }
                )
                Text(
                    text = stringResource(R.string.task_center),
                    fontSize = 14.sp,
                    color = textDefaultColor,
                    lineHeight = 21.sp,
                    fontFamily = sourceHanBold,
                )
                // Same size as the back icon, so SpaceBetween keeps the title centred.
                Box(modifier = Modifier.size(24.dp))
            }
            // The check-in item receives navController explicitly. The task list item takes its
            // controller from LocalNavController inside DailyTasksContent instead.
            LazyColumn(modifier = Modifier.fillMaxSize()) {
                item { CheckinItem(navController) }
                item(content = dailyTasksItem)
                item(content = taskListBottomSpacer)
            }
        }
    }
}

/**
 * 签到卡片：金币余额、连续签到天数、七日奖励、签到按钮与签到提醒开关。
 */
@Composable
fun CheckinContent(
    navController: NavController,
    viewModel: TaskViewModel = hiltViewModel(),
    sharedViewModel: SharedViewModel = hiltViewModel(),
    dialogViewModel: DialogViewModel = hiltViewModel(),
) {
    // The check-in button and the reminder switch both launch in this scope, so their requests are
    // cancelled if the card leaves the composition.
    val scope = rememberCoroutineScope()
    // Until content is available, the card renders as not checked in, with day index 0 and no
    // rewards. The button is then enabled and every tile shows +0.
    val content = dialogViewModel.dailyCheckDialogContent
    val isCheckedIn = content?.checkin ?: false
    // currentIndex is today's zero-based position in the seven-day row. For index 2, tiles 0 and 1
    // count as received and tile 2 is highlighted until checkin becomes true. After that, tiles 0
    // to 2 count as received and no tile is highlighted.
    val currentIndex = content?.index ?: 0
    // Days already received, including today once the check-in is done
    val checkedInIndex = if (isCheckedIn) currentIndex + 1 else currentIndex
    // Tiles read rewards with getOrNull and fall back to 0, so a list shorter than seven never
    // throws.
    val currencyNumbers = content?.currencyNumbers ?: emptyList()

    // Keyed on the notify value, the effect copies the server flag into the switch only when that
    // value changes. A missing content or a null notify sets the flag to false. Local switch
    // writes are not overwritten by ordinary recompositions.
    LaunchedEffect(content?.notify) {
        viewModel.enableSignInTip = content?.notify ?: false
    }

    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp, vertical = 12.dp)
            .clip(RoundedCornerShape(16.dp))
            .background(Color.White)
            .padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp)
    ) {
        // Tapping anywhere on the balance row opens the currency route.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .clickable { navController.navigateSafely(NavigationItem.Currency.route) },
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(
                text = stringResource(R.string.my_credits),
                modifier = Modifier.weight(1f),
                color = textDefaultColor,
                fontSize = 14.sp,
                fontFamily = sourceHanMedium
            )
            Image(
                painter = painterResource(id = R.drawable.icon_task_checkin_coin),
                contentDescription = null,
                modifier = Modifier.size(20.dp)
            )
            Spacer(modifier = Modifier.width(4.dp))
            Text(
                text = sharedViewModel.currency.toString(),
                color = textDefaultColor,
                fontSize = 16.sp,
                fontFamily = sourceHanBold
            )
        }
        // The count sits between two label resources. For example, a checkedInIndex of 3 gives the
        // first label, a colon and a space, then 3 followed directly by the second label.
        Text(
            text = "${stringResource(R.string.streak_days_1)}: $checkedInIndex${stringResource(R.string.streak_days_2)}",
            color = textDefaultColor.copy(alpha = 0.6f),
            fontSize = 12.sp,
            fontFamily = sourceHanRegular
        )
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween
        ) {
            // Exactly seven tiles are drawn, whatever the size of currencyNumbers. A tile counts
            // as received when its index is below checkedInIndex.
            for (i in 0..6) {
                val received = checkedInIndex > i
                // Only today's tile gets the tinted background, and only while today is not yet
                // checked in.
                Column(
                    modifier = Modifier
                        .clip(RoundedCornerShape(8.dp))
                        .background(if (i == currentIndex && !isCheckedIn) tabIndicatorDefaultColor.copy(alpha = 0.2f) else Color(0xFFF5F5F5))
                        .padding(horizontal = 6.dp, vertical = 6.dp),
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    Image(
                        painter = painterResource(id = if (received) R.drawable.checked_in else R.drawable.icon_task_checkin_coin),
                        contentDescription = null,
                        modifier = Modifier.size(20.dp)
                    )
                    Text(
                        text = "+${currencyNumbers.getOrNull(i) ?: 0}",
                        color = textDefaultColor.copy(alpha = if (received) 0.4f else 0.9f),
                        fontSize = 10.sp,
                        fontFamily = sourceHanRegular
                    )
                }
            }
        }
        // Once content reports checkin as true, the button turns grey and clickable(enabled =
        // false) ignores further taps.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(40.dp)
                .clip(RoundedCornerShape(20.dp))
                .background(if (isCheckedIn) Color(0xFFEEEEEE) else tabIndicatorDefaultColor)
                .clickable(enabled = !isCheckedIn) {
                    scope.launch { checkinAndCongratulate(sharedViewModel, dialogViewModel) }
                },
            contentAlignment = Alignment.Center
        ) {
            Text(
                text = stringResource(if (isCheckedIn) R.string.all_done else R.string.check_in_now),
                color = if (isCheckedIn) textDefaultColor.copy(alpha = 0.4f) else Color.White,
                fontSize = 14.sp,
                fontFamily = sourceHanMedium
            )
        }
        Row(
            modifier = Modifier.fillMaxWidth(),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(
                text = stringResource(R.string.streak_reminder),
                modifier = Modifier.weight(1f),
                color = textDefaultColor,
                fontSize = 12.sp,
                fontFamily = sourceHanRegular
            )
            // The switch shows the view-model flag but does not flip it itself. onCheckedChange
            // only launches checkinNotifyAndToast with the requested value, so the switch changes
            // when enableSignInTip is updated.
            Switch(
                checked = viewModel.enableSignInTip,
                onCheckedChange = { notify ->
                    scope.launch { checkinNotifyAndToast(viewModel, notify, sharedViewModel) }
                }
            )
        }
    }
}

/**
 * 任务列表：按服务端分组展示，点击行按任务状态跳转或领取奖励；其后是本地的更多任务。
 */
@Composable
fun DailyTasksContent(
    viewModel: TaskViewModel = hiltViewModel(),
    sharedViewModel: SharedViewModel = hiltViewModel(),
    dialogViewModel: DialogViewModel = hiltViewModel(),
) {
    // The controller comes from the composition local rather than a parameter. This lets the
    // content run as an argument-free lazy item lambda.
    val navController = LocalNavController.current
    val context = LocalContext.current
    val scope = rememberCoroutineScope()

    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp)
    ) {
        // A group's title is the server typeName when present. When typeName is null, the type
        // picks a local string, and any type other than new_player or daily gets the branch-tasks
        // title.
        viewModel.taskGroups.forEach { group ->
            TaskGroupCard(
                title = group.typeName ?: when (group.type) {
                    "new_player" -> stringResource(R.string.starter_tasks)
                    "daily" -> stringResource(R.string.daily_tasks)
                    else -> stringResource(R.string.branch_tasks)
                }
            ) {
                group.tasks.forEach { task ->
                    TaskModelRow(task) {
                        // Each tap launches its own coroutine. The group's type is passed to
                        // taskItemRowClick along with the task.
                        scope.launch {
                            taskItemRowClick(task, group.type, viewModel, sharedViewModel, dialogViewModel, context, navController)
                        }
                    }
                }
            }
        }
        // This extra card is always shown after every server group and is built from the local
        // MORE_TASKS list.
        TaskGroupCard(title = stringResource(R.string.morereward)) {
            // Each entry's name and description are resource ids. A null btnText falls back to
            // go_complete, and highlight is always true for these rows.
            MORE_TASKS.forEach { task ->
                TaskRow(
                    iconUrl = null,
                    name = stringResource(task.name),
                    description = stringResource(task.description),
                    reward = task.reward,
                    button = stringResource(task.btnText ?: R.string.go_complete),
                    highlight = true
                ) {
                    // The invite-new-user entry copies the user's invite code. Every other id
                    // navigates to contact_us.
                    when (task.id) {
                        TaskType.MORE_INVITE_NEW_USER -> sharedViewModel.copyMyInviteCode(context)
                        else -> navController.navigateSafely("contact_us")
                    }
                }
            }
        }
    }
}

/**
 * The card shows the title and then the caller's rows, all spaced 12 dp apart inside a white
 * rounded box.
 */
@Composable
private fun TaskGroupCard(title: String, content: @Composable () -> Unit) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(16.dp))
            .background(Color.White)
            .padding(horizontal = 16.dp, vertical = 12.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp)
    ) {
        Text(
            text = title,
            color = textDefaultColor,
            fontSize = 16.sp,
            fontFamily = sourceHanBold
        )
        content()
    }
}

@Composable
private fun TaskModelRow(task: TaskModel, onClick: () -> Unit) {
    // Only the status "received" counts as done. Any other status, including null, leaves the
    // button enabled.
    val received = task.status == "received"
    // Progress text appears only when maxProgress is set, and a missing curProgress is shown as 0.
    // For example, a curProgress of 2 and a maxProgress of 5 turn the name into "name (2/5)".
    val progress = if (task.maxProgress != null) " (${task.curProgress ?: 0}/${task.maxProgress})" else ""
    // String concatenation with urlPrefix always yields a non-null iconUrl, so task rows always
    // show the image slot.
    TaskRow(
        iconUrl = urlPrefix + task.icon,
        name = task.name + progress,
        description = task.description,
        reward = task.currencyReward,
        button = stringResource(
            when {
                // received is checked first, so a received task reads "done" even when finish is
                // true. Otherwise finish true gives "claim reward", and finish false or null gives
                // "go complete". Only the claim state is highlighted.
                received -> R.string.done
                task.finish == true -> R.string.claim_reward
                else -> R.string.go_complete
            }
        ),
        highlight = !received && task.finish == true,
        enabled = !received,
        onClick = onClick
    )
}

/**
 * Only the pill button is clickable, not the whole row. Task rows and the fixed extra rows share
 * this layout.
 */
@Composable
private fun TaskRow(
    iconUrl: String?,
    name: String,
    description: String,
    reward: Int,
    button: String,
    highlight: Boolean,
    enabled: Boolean = true,
    onClick: () -> Unit,
) {
    Row(
        modifier = Modifier.fillMaxWidth(),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(10.dp)
    ) {
        if (iconUrl != null) {
            AsyncImage(
                model = iconUrl,
                contentDescription = null,
                modifier = Modifier
                    .size(36.dp)
                    .clip(CircleShape)
            )
        }
        // weight(1f) gives the text column all the width left after the icon, the reward and the
        // button. Long names are cut to one line and long descriptions to two, both with an
        // ellipsis.
        Column(modifier = Modifier.weight(1f)) {
            Text(
                text = name,
                color = textDefaultColor,
                fontSize = 14.sp,
                fontFamily = sourceHanMedium,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis
            )
            Text(
                text = description,
                color = textDefaultColor.copy(alpha = 0.6f),
                fontSize = 12.sp,
                fontFamily = sourceHanRegular,
                maxLines = 2,
                overflow = TextOverflow.Ellipsis
            )
        }
        // A reward of 0 or less hides the reward text entirely.
        if (reward > 0) {
            Text(
                text = "+$reward",
                color = textDefaultColor,
                fontSize = 12.sp,
                fontFamily = sourceHanMedium
            )
        }
        // When enabled is false, the pill stays visible but ignores taps. The text of a pill that
        // is not highlighted drops to 0.4 alpha when disabled.
        Box(
            modifier = Modifier
                .height(28.dp)
                .clip(RoundedCornerShape(14.dp))
                .background(if (highlight) tabIndicatorDefaultColor else Color(0xFFF0F0F0))
                .clickable(enabled = enabled, onClick = onClick)
                .padding(horizontal = 12.dp),
            contentAlignment = Alignment.Center
        ) {
            Text(
                text = button,
                color = if (highlight) Color.White else textDefaultColor.copy(alpha = if (enabled) 0.9f else 0.4f),
                fontSize = 12.sp,
                fontFamily = sourceHanMedium
            )
        }
    }
}
