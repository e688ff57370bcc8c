/*
 * Shows a 34 dp check-in icon with no press effect. A tap navigates through navigateSafely to the
 * task route. It holds no state of its own and needs only the caller's NavController.
 */
package com.synelor.ducduc.ui.components.checkin

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController
import com.synelor.ducduc.R
import com.synelor.ducduc.ui.NavigationItem
import com.synelor.ducduc.ui.modifiers.noEffectClickable
import com.synelor.ducduc.utils.navigateSafely

/**
 * Check-in button of the page header; it opens the task centre, where the daily check-in is.
 */
@Composable
fun CheckInEntry(navController: NavController) {
    // The clickable is applied before size, so the tappable area is exactly the 34 dp square.
    // ContentScale.Fit keeps the whole drawable visible inside that square.
    Image(
        painter = painterResource(R.drawable.signin),
        contentDescription = "check in",
        modifier = Modifier
            .noEffectClickable(onClick = {
                navController.navigateSafely(NavigationItem.Task.route)
            })
            .size(34.dp),
        contentScale = ContentScale.Fit,
    )
}
