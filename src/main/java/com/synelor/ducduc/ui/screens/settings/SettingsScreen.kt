/*
 * Builds the settings page: a top bar with a back button and title, a white rounded card of
 * navigation rows, and a logout button pinned to the bottom. Each row is a SettingItem whose click
 * passes a route string to navigateSafely on the shared NavController. The language row depends on
 * the supported-language flow collected from the language state, so it appears or disappears as
 * that list changes. Logout first resets tutorial, navigation, profile and repository state, then
 * navigates to the Recommend route and trims the back stack to the start destination.
 */
package com.synelor.ducduc.ui.screens.settings

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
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
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.KeyboardArrowRight
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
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
import com.synelor.ducduc.ui.NavigateViewModel
import com.synelor.ducduc.ui.SharedViewModel
import com.synelor.ducduc.ui.components.atoms.CommonLayout
import com.synelor.ducduc.ui.fonts.sourceHanBold
import com.synelor.ducduc.ui.rememberLanguageState
import com.synelor.ducduc.ui.theme.radiusAllShape
import com.synelor.ducduc.ui.theme.textDefaultColor
import com.synelor.ducduc.ui.tutorial.TutorialViewModel
import com.synelor.ducduc.utils.navigateSafely

@Composable
fun SettingsScreen(
    navController: NavController,
    topPadding: Dp = 0.dp,
    sharedViewModel: SharedViewModel = hiltViewModel(),
    navigateViewModel: NavigateViewModel = hiltViewModel(),
    tutorialViewModel: TutorialViewModel = hiltViewModel(),
) {
    val languageState =  rememberLanguageState()
    // collectAsState recomposes this screen whenever the supported-language list emits, which
    // re-runs the size check for the language row below.
    val supportedLangs by languageState.supportedLanguages.collectAsState()

    CommonLayout(false, false, true) {
        Column(
            modifier = Modifier
                .fillMaxSize()
                .background(Color(0xFFF8F8F8))
        ) {

            // Reserves topPadding of height at the top; with the default of 0.dp it takes no
            // space.
            Spacer(
                modifier = Modifier
                    .height(topPadding)
                    .fillMaxWidth()
            )
            // Top bar with back button
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(50.dp)
                    .padding(horizontal = 16.dp),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Image(
                    painter =  painterResource(R.drawable.ic_top_back),
                    contentDescription = stringResource(R.string.go_back),
                    modifier = Modifier
                        .size(34.dp)
                        .clickable {
                            // Pops back to the previous destination rather than navigating to a
                            // fixed route.
                            navController.navigateUp()
                        }
                )
                Text(
                    text = stringResource(R.string.settings),
                    color = textDefaultColor,
                    fontSize = 14.sp,
                    fontFamily = sourceHanBold,
                    lineHeight = 21.sp
                )
                // Empty third child for SpaceBetween: without it the title would be pushed to the
                // right edge. With it the title sits between the 34dp back button and this 24dp
                // box, so it is near the centre but not exactly centred.
                Box(modifier = Modifier.size(24.dp)) {}
            }
            Spacer(modifier = Modifier.height(16.dp))
            // clip comes before background so the white fill follows the 16dp rounded corners.
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 16.dp)
                    .clip(RoundedCornerShape(16.dp))
                    .background(Color.White)
            ) {
                SettingItem(
                    title = stringResource(R.string.account_security),
                    icon = R.drawable.icon_account_security,
                    onClick = {
                        navController.navigateSafely("account_security")
                    }
                )
                SettingItem(
                    title = stringResource(R.string.notifications),
                    icon = R.drawable.icon_notification_settings,
                    onClick = {
                        navController.navigateSafely("notification_settings")
                    }
                )
                // Shown only when more than one language is supported; with zero or one language
                // the row is left out.
                if (supportedLangs.size > 1) {
                    SettingItem(
                        title = stringResource(R.string.language_settings),
                        icon = R.drawable.icon_notification_settings,
                        onClick = {
                            navController.navigateSafely("language_setting")
                        }
                    )
                }
                SettingItem(
                    title = stringResource(R.string.contact_us),
                    icon = R.drawable.icon_contact_us,
                    onClick = {
                        navController.navigateSafely("contact_us")
                    }
                )
                SettingItem(
                    title = stringResource(R.string.about_22duck),
                    icon = R.drawable.icon_about,
                    onClick = {
                        navController.navigateSafely("about")
                    }
                )
            }
            // fillMaxSize inside the parent Column takes whatever height remains after the card.
            // Arrangement.Bottom then pushes the logout row and the trailing 44dp spacer to the
            // bottom of that space.
            Column(
                modifier = Modifier
                    .fillMaxSize(),
                verticalArrangement = Arrangement.Bottom,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
            Row(
                modifier = Modifier
                    .height(50.dp)
                    .fillMaxWidth()
                    .padding(horizontal = 20.dp)
                    .clip(RoundedCornerShape(48.dp))
                    .border(1.dp,Color(0xFF10000000), shape = radiusAllShape)
                    .background(
                        color = Color.White,
                        shape = RoundedCornerShape(48.dp)
                    )
                    .clickable {
                        // The reset steps run in sequence before navigation, so all of them have
                        // completed when the Recommend route is requested. The repository call
                        // uses a safe call: if getInstance returns null, clearState is skipped and
                        // logout continues.
                        tutorialViewModel.finished = false
                        navigateViewModel.refreshAll()
                        sharedViewModel.clearProfile()
                        StateRepository.getInstance()?.clearState()
                        // popUpTo the start destination with inclusive false removes everything
                        // above the start destination but keeps the start destination itself. With
                        // saveState false and restoreState false, no state from the removed
                        // entries is kept or brought back. launchSingleTop avoids stacking a
                        // second copy of Recommend if it is already on top.
                        navController.navigate("Recommend") {
                            launchSingleTop = true
                            restoreState = false
                            popUpTo(navController.graph.findStartDestination().id) {
                                saveState = false
                                inclusive = false
                            }
                        }
                    },
                horizontalArrangement = Arrangement.Center,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text(
                    text = stringResource(R.string.logout),
                    modifier = Modifier,
                    color = textDefaultColor,
                    fontSize = 14.sp,
                    fontFamily = sourceHanBold,
                    lineHeight = 21.sp
                )
            }
            // Keeps the logout button 44dp above the bottom edge.
            Spacer(modifier = Modifier.height(44.dp))
        }
    }
}
}

/**
 * One tappable row: icon and title on the left, a chevron on the right, and a thin divider
 * beneath. icon is a drawable resource id passed to painterResource.
 */
@Composable
fun SettingItem(
    title: String,
    icon: Int,
    onClick: () -> Unit,
) {
    // clickable sits on the outer Column, so taps on the divider area below the row also trigger
    // onClick.
    Column(modifier = Modifier
        .fillMaxWidth()
        .clickable(onClick = onClick)) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 16.dp, vertical = 12.dp),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Image(
                    painter = painterResource(icon),
                    contentDescription = "icon",
                    modifier = Modifier.size(20.dp)
                )
                Spacer(modifier = Modifier.width(8.dp))
                Text(
                    text = title,
                    color = Color(0xFF333333),
                    fontSize = 14.sp
                )
            }
            // contentDescription null marks the chevron as decorative, so accessibility services
            // skip it, and the row's title carries the meaning.
            Icon(
                imageVector = Icons.Default.KeyboardArrowRight,
                contentDescription = null,
                tint = Color(0xFFAAAAAA)
            )
        }

        // Each row draws its own divider, including the last one in the card; the line is
        // textDefaultColor at 10% alpha.
        HorizontalDivider(color = textDefaultColor.copy(alpha = 0.1f), thickness = 0.5.dp)
    }

}
