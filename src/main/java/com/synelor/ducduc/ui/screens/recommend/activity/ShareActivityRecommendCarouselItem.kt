/*
 * Renders one tappable carousel card showing a play content's cover image, with a count from the
 * item's degree overlaid at the top-right corner. The class keeps the shared, navigation and
 * recommend view models it was built with, and each composable call builds the card for one item.
 * A tap does nothing unless canBeClicked is true. Then a user whose `me` is null is sent to the
 * phone login route; otherwise the item becomes the recommend view model's current play activity
 * content.
 */
package com.synelor.ducduc.ui.screens.recommend.activity

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavController

import com.synelor.ducduc.R
import com.synelor.ducduc.network.response.PlayContent
import com.synelor.ducduc.ui.LocalIsOversea
import com.synelor.ducduc.ui.SharedViewModel
import com.synelor.ducduc.ui.components.atoms.DucDucImage
import com.synelor.ducduc.ui.fonts.sourceHanMedium
import com.synelor.ducduc.ui.screens.recommend.RecommendViewModel
import com.synelor.ducduc.urlPrefix
import com.synelor.ducduc.utils.formatNumberWithUnit
import com.synelor.ducduc.utils.navigateSafely

/**
 * Holding the view models and navigation controller here means each call needs only the item and
 * the click flag.
 */
internal class ShareActivityRecommendCarouselItem(
    private val sharedViewModel: SharedViewModel,
    private val navController: NavController,
    private val recommendViewModel: RecommendViewModel,
) {
    /**
     * As an operator, a caller can write instance(item, canBeClicked) inside composition.
     */
    @Composable
    operator fun invoke(
        item: PlayContent,
        canBeClicked: Boolean,
    ) {
        // Every captured value is a key, so the lambda is rebuilt whenever one changes instead of
        // keeping a stale item or flag.
        val onClick = remember(item, canBeClicked, sharedViewModel, navController, recommendViewModel) {
            {
                // When this is false the card still takes the click, but the tap has no effect.
                if (canBeClicked) {
                    // Logged-out users are sent to the login screen first
                    if (sharedViewModel.me == null) {
                        navController.navigateSafely("PHONE_LOGIN")
                    } else {
                        // Only stores the item; no navigation happens on this branch.
                        recommendViewModel.curPlayActivityContent = item
                    }
                }
            }
        }
        // Width to height is 2:3, so a 120dp-wide card is 180dp tall; clipping comes before
        // clickable, so the touch feedback stays inside the rounded corners.
        Column(
            modifier = Modifier
                .aspectRatio(2 / 3f)
                .clip(RoundedCornerShape(36.dp))
                .clickable(onClick = onClick),
            horizontalAlignment = Alignment.Start,
            verticalArrangement = Arrangement.Top
        ) {
            Box(
                modifier = Modifier.fillMaxSize(),
                contentAlignment = Alignment.TopStart
            ) {
                // urlPrefix goes before the homeCover path, and an empty string is passed when v2
                // or homeCover is null.
                DucDucImage(
                    url = item.style.v2?.homeCover?.let { urlPrefix + it } ?: "",
                    modifier = Modifier.fillMaxSize(),
                    contentScale = ContentScale.Crop,
                    quality = 60
                )

                // align(TopEnd) overrides the Box's TopStart alignment for this row only.
                Row(
                    modifier = Modifier
                        .padding(12.dp)
                        .align(Alignment.TopEnd),
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.spacedBy(4.dp)
                ) {
                    // A null contentDescription makes accessibility services skip the icon, and
                    // FillBounds stretches it to exactly 16 by 11 dp.
                    Image(
                        painter = painterResource(R.drawable.gameboy),
                        contentDescription = null,
                        modifier = Modifier.size(16.dp, 11.dp),
                        contentScale = ContentScale.FillBounds,
                    )
                    // The region flag comes from the LocalIsOversea composition local, so the unit
                    // formatting follows whatever value an ancestor provides.
                    Text(
                        text = formatNumberWithUnit(
                            number = item.degree,
                            isOversea = LocalIsOversea.current
                        ),
                        color = Color.White,
                        fontFamily = sourceHanMedium,
                        fontSize = 10.sp,
                        lineHeight = 16.sp
                    )
                }
            }
        }
    }
}
