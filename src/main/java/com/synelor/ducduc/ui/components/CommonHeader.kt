/*
 * Draws a 48dp header row with a title on the left and, on the right, a search icon and a check-in
 * entry. A caller-supplied progress value fades the row and slides it upward. Taps on the search
 * icon and the check-in entry both use the same NavController.
 */
package com.synelor.ducduc.ui.components

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavController
import com.synelor.ducduc.R
import com.synelor.ducduc.ui.NavigationItem
import com.synelor.ducduc.ui.components.checkin.CheckInEntry
import com.synelor.ducduc.ui.fonts.rubikSemiBold
import com.synelor.ducduc.ui.modifiers.noEffectClickable
import com.synelor.ducduc.utils.navigateSafely

@Composable
fun CommonHeader(title: String = "", progress: Float = 0f, navController: NavController) {
    val density = LocalDensity.current
    // Keyed on progress, so a new offset is computed whenever progress changes. It moves the row
    // up by progress times its own 48dp height: progress 0.5 at density 2 gives -0.5 × 96 = -48px.
    // The offset is not clamped, so a progress above 1 moves the row past its own height.
    val translationY = remember(progress) {
        mutableFloatStateOf(-progress * with(density) { 48.dp.toPx() })
    }

    // Alpha reaches zero at half progress: 0.25 gives 1 - 0.5 = 0.5, and 0.5 or more gives 0. A
    // negative progress clamps to 0 and keeps the row fully opaque.
    Row(
        Modifier
            .fillMaxWidth()
            .height(48.dp)
            .padding(horizontal = 24.dp)
            .graphicsLayer(
                alpha = 1 - (2 * progress).coerceIn(0f, 1f),
                translationY = translationY.floatValue
            ),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {

        Text(
            text = title, fontSize = 28.sp,
            fontFamily = rubikSemiBold,
            lineHeight = 28.sp
        )


        Row(
            horizontalArrangement = Arrangement.spacedBy(12.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Tapping routes to the search screen through navigateSafely rather than calling
            // navigate directly.
            Image(
                painter = painterResource(R.drawable.ic_top_search),
                contentDescription = "search",
                modifier = Modifier
                    .noEffectClickable(onClick = {
                        navController.navigateSafely(NavigationItem.Search.route)
                    })
                    .size(34.dp),
                contentScale = ContentScale.Fit,
            )
            CheckInEntry(navController)
        }


    }
}
