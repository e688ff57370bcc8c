/*
 * Draws a tappable recommendation card for one play activity: a cropped background, the activity
 * cover sized to the cover's own width-to-height ratio, the name in stroked italic text, a
 * formatted count from `degree`, two tilted demo-player tiles around an add icon, and a dark pill
 * labelled with a gradient "try it too" text. All data comes from the passed `PlayContent`;
 * nothing here is fetched or held as local state. A tap anywhere on the card runs one remembered
 * callback. With no signed-in user in `SharedViewModel` it navigates to the phone login route;
 * otherwise it reports the click and writes the content into `RecommendViewModel`, then raises
 * that model's task-sheet flag.
 */
package com.synelor.ducduc.ui.screens.recommend.activity

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.TransformOrigin
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import com.synelor.ducduc.R
import com.synelor.ducduc.ui.LocalIsOversea
import com.synelor.ducduc.ui.LocalNavController
import com.synelor.ducduc.network.response.PlayContent
import com.synelor.ducduc.ui.SharedViewModel
import com.synelor.ducduc.ui.components.atoms.DucDucImage
import com.synelor.ducduc.ui.fonts.WDCH
import com.synelor.ducduc.ui.fonts.SourceHanMedium
import com.synelor.ducduc.ui.fonts.YuanMo
import com.synelor.ducduc.ui.screens.canvasitems.StrokeText
import com.synelor.ducduc.ui.screens.recommend.RecommendViewModel
import com.synelor.ducduc.ui.theme.radiusAllShape
import com.synelor.ducduc.urlPrefix
import com.synelor.ducduc.utils.DucActivity
import com.synelor.ducduc.utils.ReportClickActivity
import com.synelor.ducduc.utils.formatNumberWithUnit
import com.synelor.ducduc.utils.navigateSafely

/**
 * Both view models default to `hiltViewModel()` instances, so the login check reads state held
 * outside the card, and the click writes state held outside the card.
 */
@Composable
fun ShareActivityRecommendCard(
    content: PlayContent,
    recommendModel: RecommendViewModel = hiltViewModel(),
    sharedModel:SharedViewModel = hiltViewModel(),
) {
    val controller = LocalNavController.current
    val ctx = LocalContext.current
    // The cover's width and height set only the cover image's proportions below; for example 300
    // by 400 gives a ratio of 0.75, so the cover is three quarters as wide as it is tall.
    val refCover = content.style.cardCover
    val refWidth = refCover.width
    val refHeight = refCover.height
    val coroutine = rememberCoroutineScope()

    // Packs the content's uid, name, type and degree into the object that `report()` sends when a
    // signed-in user taps the card.
    val activity = DucActivity(content.uid, content.name, content.type, content.degree)

    fun report() {
        ReportClickActivity(activity)
    }

    // The lambda is rebuilt whenever any of the five keys changes, so a tap always uses the
    // current content and models rather than ones captured in an earlier composition.
    val callback = remember(sharedModel, controller, recommendModel, activity, content) {
        {
            // Not logged in: go to phone login first
            if(sharedModel.me == null) {
                // On this path no click is reported and the view model is left untouched; the user
                // only lands on the login route.
                controller.navigateSafely("PHONE_LOGIN")
            }else{
                report()
                // The content is stored before the flag is set, so it is already in place when
                // `showActivityTaskSheet` becomes true.
                recommendModel.curPlayActivityContent = content
                recommendModel.showActivityTaskSheet = true
            }
        }
    }

    // The padding comes before `fillMaxWidth`, so the 12 dp right gap sits outside the card and is
    // not clickable. The aspect ratio fixes height from width: a 369 dp wide card is 369 /
    // 1.921875 = 192 dp tall. The clip comes before `clickable`, so the press ripple follows the
    // rounded corners.
    Box(
        modifier = Modifier
            .padding(end = 12.dp)
            .fillMaxWidth()
            .aspectRatio(1.921875f)
            .clip(RoundedCornerShape(16.dp))
            .clickable(onClick = callback)

    ) {
        // `Crop` fills the whole card with the background and cuts any overflow, whatever the
        // card's size.
        Image(
            painterResource(R.drawable.activity_card_bg),
            contentDescription = "活动卡背景",
            modifier = Modifier
                .fillMaxSize(),
            contentScale = ContentScale.Crop
        )


        // Everything else sits in this row, inset 12 dp from the card edge, with the cover on the
        // left and the text column taking the rest.
        Row(
            modifier = Modifier
                .fillMaxSize()
                .padding(12.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(16.dp),
        )
        {
            // The cover image path is appended directly to the shared URL prefix.
            val coverUrl = urlPrefix + refCover.image
            // Height is fixed first by `fillMaxHeight`; the aspect ratio then derives the width
            // from it. With a 168 dp inner height and a 0.75 ratio, the cover is 126 dp wide.
            DucDucImage(
                coverUrl,
                modifier = Modifier
                    .fillMaxHeight()
                    .aspectRatio(refWidth.toFloat() / refHeight.toFloat())
                    .clip(RoundedCornerShape(12.dp)),
                contentScale = ContentScale.FillHeight,

            )
            // `weight(1f)` gives the column whatever width the cover leaves. `SpaceBetween` pins
            // the title row to the top and the button to the bottom, and spreads the count row and
            // player row between them.
            Column(
                Modifier
                    .weight(1f)
                    .fillMaxHeight()
                    .padding(vertical = 8.dp),
                verticalArrangement = Arrangement.SpaceBetween,
                horizontalAlignment = Alignment.Start
            ) {
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.Top,
                ) {
                    // The weighted box bounds the title's width, so `maxLines = 1` with ellipsis
                    // can shorten a long name instead of letting it push past the column.
                    Box(modifier = Modifier.weight(1f))
                    {
                        StrokeText(
                            content.name,
                            Color.White,
                            23.sp,
                            Color.Black,
                            22.sp,
                            YuanMo,
                            fontStyle = FontStyle.Italic,
                            strokeWidth = 5f,
                            maxLines = 1,
                            overflow = TextOverflow.Ellipsis,

                            )
                    }
                }
                Row(
                    horizontalArrangement = Arrangement.spacedBy(4.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Image(
                        painterResource(R.drawable.gameboy),
                        contentDescription = null,
                        modifier = Modifier.size(16.dp, 11.dp),
                        contentScale = ContentScale.FillBounds
                    )
                    // The count shown is `degree`, formatted according to the `LocalIsOversea`
                    // flag from the composition.
                    Text(
                        formatNumberWithUnit(content.degree, LocalIsOversea.current),
                        color = Color(0xFF333333),
                        fontSize = 10.sp,
                        fontFamily = SourceHanMedium,
                        lineHeight = 16.sp,
                    )
                }

                // `SpaceBetween` puts the first player tile at the left edge, the add icon in the
                // middle and the second tile at the right edge, all inset 16 dp.
                Row(
                    modifier = Modifier
                        .padding(horizontal = 16.dp)
                        .fillMaxWidth(),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Box(
                        modifier = Modifier
                            .wrapContentSize(),

                        ) {
                        // The offset and rotation only move where the star is drawn; they don't
                        // change layout. The star pokes 8 dp right of and 16 dp above the tile's
                        // top-right corner.
                        Image(
                            painterResource(R.drawable.start_deco),
                            contentDescription = "star",
                            modifier = Modifier
                                .width(16.dp)
                                .align(Alignment.TopEnd)
                                .offset(8.dp, (-16).dp)
                                .graphicsLayer(rotationZ = 8f),
                            contentScale = ContentScale.Fit,

                            )
                        // The rotation pivots on the bottom-left corner, so the tile tilts 6
                        // degrees left while that corner stays put.
                        Box(modifier = Modifier.graphicsLayer(
                            rotationZ = -6f,
                            transformOrigin = TransformOrigin(0f, 1f)
                        )) {

                            // Kotlin's `String.plus` turns a null into the text "null". So if
                            // `demoPlayers` is null or empty, the URL becomes the prefix followed
                            // by "null".
                            val p1Url = urlPrefix + content.style.demoPlayers?.getOrNull(0)?.image
                            DucDucImage(
                                p1Url,
                                contentDescription = "选择的图",
                                modifier = Modifier
                                    .size(55.dp)
                                    .clip(RoundedCornerShape(12.dp)),
                                contentScale = ContentScale.FillBounds,

                            )
                            // The P1 badge overlaps the tile's top-right corner by 6 dp each way
                            // and rotates together with the tile.
                            Image(
                                painterResource(R.drawable.p1),
                                contentDescription = "p1",
                                modifier = Modifier
                                    .width(24.dp)
                                    .align(Alignment.TopEnd)
                                    .offset(6.dp, (-6).dp),
                                contentScale = ContentScale.Fit,

                                )

                        }

                    }

                    // This icon is not clickable on its own; taps on it reach the card's click
                    // handler.
                    Image(
                        painterResource(R.drawable.activity_task_add),
                        contentDescription = "选择的图",
                        modifier = Modifier
                            .size(30.dp),
                        contentScale = ContentScale.FillBounds
                    )
                    Box(
                        modifier = Modifier
                            .wrapContentSize(),

                        ) {

                        // This star is anchored to the bottom-right instead and pushed 20 dp
                        // right, so it sits beside the second tile rather than above it.
                        Image(
                            painterResource(R.drawable.start_deco),
                            contentDescription = "star",
                            modifier = Modifier
                                .width(16.dp)
                                .align(Alignment.BottomEnd)
                                .offset(x = 20.dp)
                                .graphicsLayer(rotationZ = 8f),
                            contentScale = ContentScale.Fit,

                            )
                        // This mirrors the first tile: a 6 degree tilt to the right, pivoting on
                        // the bottom-right corner.
                        Box(modifier = Modifier.graphicsLayer(
                            rotationZ = 6f,
                            transformOrigin = TransformOrigin(1f, 1f)

                        )) {
                            // This reads the second demo player; when the list has fewer than two
                            // entries, the same "null" suffix results as for the first tile.
                            val p2Url = urlPrefix + content.style.demoPlayers?.getOrNull(1)?.image
                            DucDucImage(
                                p2Url,
                                contentDescription = "选择的图",
                                modifier = Modifier
                                    .size(55.dp)
                                    .clip(RoundedCornerShape(12.dp)),
                                contentScale = ContentScale.FillBounds,

                                )
                            Image(
                                painterResource(R.drawable.p2),
                                contentDescription = "p2",
                                modifier = Modifier
                                    .width(24.dp)
                                    .align(Alignment.TopEnd)
                                    .offset(6.dp, (-6).dp),
                                contentScale = ContentScale.Fit,

                                )

                        }

                    }
                }


                // The pill has no click handler of its own, so tapping the label triggers the same
                // callback as the rest of the card.
                Box(
                ) {
                    Box(
                        modifier = Modifier
                            .fillMaxWidth()
                            .height(32.dp)
                            .clip(radiusAllShape)
                            .background(
                                color = Color(
                                    0xFF252623
                                ),
                            ), contentAlignment = Alignment.Center
                    ) {

                        // The gradient brush in `style` colours the glyphs from left to right. The
                        // size, font and line height given as separate arguments take precedence
                        // over any matching values in `style`.
                        Text(
                            "我也试试",
                            fontSize = 14.sp, fontFamily = WDCH, lineHeight = 20.sp,
                            style = TextStyle(
                                brush = Brush.horizontalGradient(
                                    colors = listOf(
                                        Color(0xFFA6EF4C),
                                        Color(0xFF8BEE77)
                                    ), // 渐变颜色列表
                                )
                            )
                        )
                    }

                }

            }
        }

    }

}
