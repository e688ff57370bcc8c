/*
 * Builds the account-security page: a header matching the other settings screens, one row for
 * closing the account, and a confirmation dialog. Tapping the row only sets the local showConfirm
 * flag. The dialog uses that flag as its visibility, and dismiss, cancel and confirm all reset it
 * to false. Confirming launches a coroutine that calls closeAccount on the shared view model's
 * users repository. Only a response with code 200 and data true clears the profile and the shared
 * state and then navigates to Recommend. Any other response leaves the user on this page with no
 * message.
 */
package com.synelor.ducduc.ui.screens.settings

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
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.KeyboardArrowRight
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavController
import androidx.navigation.NavGraph.Companion.findStartDestination
import com.synelor.ducduc.R
import com.synelor.ducduc.repository.StateRepository
import com.synelor.ducduc.ui.SharedViewModel
import com.synelor.ducduc.ui.components.atoms.CommonLayout
import com.synelor.ducduc.ui.components.atoms.CustomDialog
import com.synelor.ducduc.ui.fonts.sourceHanBold
import com.synelor.ducduc.ui.theme.textDefaultColor
import kotlinx.coroutines.launch

/**
 * 账号与安全：注销账号。确认后调用 closeAccount，成功则清除本地登录状态并回到推荐页。
 */
@Composable
fun AccountSecurityScreen(
    navController: NavController,
    topPadding: Dp = 0.dp,
    sharedViewModel: SharedViewModel = hiltViewModel(),
) {
    // The scope is tied to this composable, so a close-account request still in flight is
    // cancelled if the screen leaves the composition.
    val scope = rememberCoroutineScope()
    // The flag starts false, so the dialog is hidden on entry. Because it is held with remember,
    // it survives recomposition but is reset when the screen leaves the composition.
    var showConfirm by remember { mutableStateOf(false) }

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
                    contentDescription = stringResource(R.string.go_back),
                    modifier = Modifier
                        .size(24.dp)
                        .clickable { navController.popBackStack() }
                )
                Text(
                    text = stringResource(R.string.account_security),
                    fontSize = 14.sp,
                    lineHeight = 21.sp,
                    fontFamily = sourceHanBold,
                    color = textDefaultColor
                )
                // Same size as the back icon, so SpaceBetween keeps the title centred.
                Box(modifier = Modifier.size(24.dp))
            }
            Spacer(modifier = Modifier.height(16.dp))
            // Modifier order decides the shape of the tap target. The first padding insets the
            // card from the screen edges, and clip and background give it rounded corners.
            // clickable then makes the whole rounded card tappable, with the ripple clipped to it.
            // The second padding spaces the content inside that tap area.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 16.dp)
                    .clip(RoundedCornerShape(16.dp))
                    .background(Color.White)
                    .clickable { showConfirm = true }
                    .padding(horizontal = 16.dp, vertical = 12.dp),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text(
                    text = stringResource(R.string.account_cancellation),
                    color = Color(0xFF333333),
                    fontSize = 14.sp
                )
                Icon(
                    imageVector = Icons.Default.KeyboardArrowRight,
                    contentDescription = null,
                    tint = Color(0xFFAAAAAA)
                )
            }
        }
    }

    // The dialog sits after CommonLayout, not inside it, and is always composed. Only showConfirm
    // decides whether it is visible.
    CustomDialog(
        title = stringResource(R.string.account_cancellation_next),
        visible = showConfirm,
        onDismissRequest = { showConfirm = false },
        onCancel = { showConfirm = false },
        onConfirm = {
            showConfirm = false
            scope.launch {
                // The dialog was hidden before this launch, so nothing on screen shows that the
                // request is running.
                val response = sharedViewModel.usersRepository.closeAccount()
                // Both checks must pass. A code of 200 with data false or null is handled like a
                // failure, and nothing is cleared.
                if (response.code == 200 && response.data == true) {
                    // Same local reset as logging out, then back to Recommend with a fresh stack.
                    sharedViewModel.clearProfile()
                    // getInstance may return null. In that case the safe call skips clearing the
                    // shared state, although the profile has already been cleared.
                    StateRepository.getInstance()?.clearState()
                    // launchSingleTop prevents a second Recommend entry from being stacked when
                    // one is already on top.
                    navController.navigate("Recommend") {
                        launchSingleTop = true
                        restoreState = false
                        // Everything above the graph's start destination is popped, and inclusive
                        // = false keeps the start destination itself. saveState = false and
                        // restoreState = false together mean that no saved state is kept or
                        // restored by this navigation.
                        popUpTo(navController.graph.findStartDestination().id) {
                            saveState = false
                            inclusive = false
                        }
                    }
                }
            }
        }
    )
}
