/*
 * Renders a gray rounded card under a post that sums up its same-style remixes: a header row with
 * an icon, the remix count and a remix button, then a horizontally scrolling strip of 90dp
 * thumbnails. Taps on the card body and on the button both pass the outer post to
 * originClickCallback with index 0, and the button first raises the remix panel flag on
 * sharedViewModel. A thumbnail tap instead opens the image preview through viewModel for that
 * remix's own post.
 */
package com.synelor.ducduc.ui.screens.post.item

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavController

import com.synelor.ducduc.R
import com.synelor.ducduc.ui.BasePostViewModel
import com.synelor.ducduc.ui.SharedViewModel
import com.synelor.ducduc.ui.components.common.PostElementImage
import com.synelor.ducduc.ui.components.common.SelectableButton
import com.synelor.ducduc.ui.components.common.SizeType
import com.synelor.ducduc.ui.fonts.RubikLight
import com.synelor.ducduc.ui.fonts.RubikMedium
import com.synelor.ducduc.ui.modifiers.noEffectClickable
import com.synelor.ducduc.ui.screens.post.IPostModel
import com.synelor.ducduc.ui.screens.preview.ImagePreviewDialogStateV2
import com.synelor.ducduc.ui.theme.BGGrayColor
import com.synelor.ducduc.ui.theme.TextDefaultColor
import com.synelor.ducduc.ui.theme.TextMainColor

import unnamed.ImagePreviewHelper

@Composable
fun SameStyleRemixesBottom(
    post: IPostModel,
    viewModel: BasePostViewModel,
    sharedViewModel: SharedViewModel,
    navController: NavController,
    isTypeComment: Boolean = false,
    originClickCallback: (IPostModel, Int) -> Unit,
) {
    // The non-null assertion turns a missing sameStyleRemixes into a NullPointerException rather
    // than an empty card, so callers must check it before composing this.
    val sameStyleRemixes = post.sameStyleRemixes!!
    // The remixes list must also be non-null, and its size alone drives how many thumbnails
    // appear.
    val remixes = sameStyleRemixes.remixes!!

    // Padding comes before background, so the 12dp outer margin stays transparent and only the
    // inner area is filled and rounded.
    Box(Modifier
        .fillMaxWidth()
        .padding(12.dp)
        .background(BGGrayColor, RoundedCornerShape(8.dp))) {

        // Taps on the card body report the outer post, not any remix, with a fixed index of 0.
        Column(
            Modifier
                .fillMaxWidth()
                .padding(start = 9.dp, end = 9.dp, bottom = 9.dp)
                .noEffectClickable {
                    originClickCallback?.invoke(post, 0)
                }
        ) {
            // The header has a fixed 48dp height, and its icon, count and button are centered
            // vertically within it.
            Row(
                Modifier
                    .fillMaxWidth()
                    .height(48.dp),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.Start
            ) {
                Image(
                    painterResource(R.drawable.ic_same_style_remixes),
                    "icon",
                    Modifier
                        .width(54.dp)
                        .height(22.dp)
                )

                // With weight(1f), the count text takes whatever width the fixed 54dp icon and
                // 80dp button leave over, and it ellipsizes when it does not fit. The fixed suffix
                // is shown after sameStyleRemixes.number.
                Text(
                    "${sameStyleRemixes.number}个作品",
                    Modifier
                        .weight(1f)
                        .offset(y = 2.dp),
                    color = TextDefaultColor.copy(alpha = 1f),
                    fontSize = 13.sp,
                    fontFamily = RubikLight,
                    lineHeight = 17.sp,
                    overflow = TextOverflow.Ellipsis
                )

                // The button is fixed at 80 by 24dp and clipped with a 12dp corner radius. At that
                // height, the clip gives it a full pill shape.
                SelectableButton(
                    {
                        // The shared panel flag is set first, and then the same callback as the
                        // card body runs with index 0.
                        sharedViewModel.setShowPostDetailRemixPanel(true)
                        originClickCallback?.invoke(post, 0)
                    },
                    R.drawable.ic_btn_retry,
                    12.dp,
                    stringResource(R.string.template_remix),
                    12.sp,
                    Color.White,
                    RubikMedium,
                    TextMainColor,
                    Modifier
                        .width(80.dp)
                        .height(24.dp)
                        .clip(RoundedCornerShape(12.dp)),
                    0.dp
                )

            }

            // Thumbnails are spaced 12dp apart. The 9dp end content padding leaves room after the
            // last one when the row is scrolled to its end.
            LazyRow(
                Modifier.fillMaxWidth(),
                rememberLazyListState(),
                PaddingValues(end = 9.dp),
                horizontalArrangement = Arrangement.spacedBy(12.dp)
            ) {
                // Keys are built from position, so the third remix gets "sameStyleRemixes_2". Keys
                // are unique within the row but follow the slot, not the remix, if the list is
                // reordered.
                items(
                    remixes.size,
                    key = { "sameStyleRemixes_$it" }
                ) { index ->
                    val itemPost = remixes[index].post as IPostModel
                    // Each remix needs a non-null element. Its post must also be an IPostModel, or
                    // the cast above throws while that item composes.
                    val element = remixes[index].element!!

                    // The preview gets this item's position in remixes and the item's own post.
                    // isLocalComment is only consulted when isTypeComment is true.
                    PostElementImage(
                        postModel = itemPost, postElement = element,
                        sizeType = SizeType.Small, width = 90.dp, height = 90.dp,
                        onClick = { _ ->
                            ImagePreviewHelper.showPreviewV2(
                                index,
                                viewModel,
                                post = itemPost,
                                isLocalComment = isTypeComment && ImagePreviewDialogStateV2.isLocalComment
                            )
                        },
                        showAiBadge = false)

                }
            }
        }
    }
}
