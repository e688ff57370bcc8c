package com.synelor.ducduc.ui.screens.main

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.boundsInRoot
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavHostController
import androidx.navigation.compose.currentBackStackEntryAsState
import com.synelor.ducduc.R
import com.synelor.ducduc.SELECTIMAGE_JOINTYPE_HOME
import com.synelor.ducduc.ui.BOTTOM_HEIGHT
import com.synelor.ducduc.ui.NavItem
import com.synelor.ducduc.ui.SharedViewModel
import com.synelor.ducduc.ui.fonts.sourceHanMedium
import com.synelor.ducduc.ui.modifiers.noEffectClickable
import com.synelor.ducduc.ui.theme.textDefaultColor

/**
 * The bottom bar of the main routes: the Recommend and Profile tabs with the create button between
 * them. The create button opens the publish mode sheet, and the Profile tab records its bounds for
 * AppBarGeneratingToast.
 */
@Composable
internal fun MainBottomBar(
    navController: NavHostController,
    bottomPadding: Dp,
    sharedViewModel: SharedViewModel = hiltViewModel()
) {
    val backStackEntry by navController.currentBackStackEntryAsState()
    val currentRoute = backStackEntry?.destination?.route
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .background(Color.White)
            .padding(bottom = bottomPadding)
            .height(BOTTOM_HEIGHT),
        horizontalArrangement = Arrangement.SpaceEvenly,
        verticalAlignment = Alignment.CenterVertically
    ) {
        MainTab(NavItem.Recommend, currentRoute, navController)
        Image(
            painter = painterResource(R.drawable.icon_push_tab),
            contentDescription = null,
            modifier = Modifier
                .size(44.dp)
                .noEffectClickable {
                    // The bottom bar is the main entry, join type 0.
                    sharedViewModel.modelSelectImageJoinType = SELECTIMAGE_JOINTYPE_HOME
                    sharedViewModel.modelSelectSheetVisible = true
                }
        )
        MainTab(
            NavItem.Profile,
            currentRoute,
            navController,
            Modifier.onGloballyPositioned { sharedViewModel.mineAppBarPos = it.boundsInRoot() }
        )
    }
}

/**
 * A tab of the bottom bar. Selecting it keeps one copy of each tab on the back stack and restores
 * its saved state.
 */
@Composable
private fun MainTab(item: NavItem, currentRoute: String?, navController: NavHostController, modifier: Modifier = Modifier) {
    val selected = currentRoute?.startsWith(item.route.route) == true
    Column(
        modifier = modifier
            .alpha(if (selected) 1f else 0.5f)
            .noEffectClickable {
                if (!selected) {
                    navController.navigate(item.route.route) {
                        popUpTo(NavItem.Recommend.route.route) {
                            saveState = true
                        }
                        launchSingleTop = true
                        restoreState = true
                    }
                }
            },
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Image(
            painter = painterResource(if (selected) item.selectedIcon else item.icon),
            contentDescription = null,
            modifier = Modifier.size(24.dp)
        )
        Text(
            text = stringResource(item.title),
            color = textDefaultColor,
            fontSize = 10.sp,
            fontFamily = sourceHanMedium
        )
    }
}
