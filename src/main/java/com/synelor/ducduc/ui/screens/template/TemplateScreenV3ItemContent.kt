/*
 * Renders one cell of a lazy staggered grid of template posts: an image sized from the element's
 * shape, then a white footer row with the author's avatar, name and like count. The class is built
 * with the item list, view models, navigation and a coroutine scope, and its invoke is called per
 * grid index. Each cell reads its post through viewModel.getLatestPostState and hands that same
 * delegate to the image, avatar, name and like click actions, so they work on the latest post
 * state rather than the snapshot held in items.
 */
package com.synelor.ducduc.ui.screens.template

import androidx.compose.foundation.background
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.lazy.staggeredgrid.LazyStaggeredGridItemScope
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavController
import com.synelor.ducduc.R
import com.synelor.ducduc.network.model.ElementAndPost
import com.synelor.ducduc.ui.MutationViewModel
import com.synelor.ducduc.ui.SharedViewModel
import com.synelor.ducduc.ui.components.atoms.DucDucImage
import com.synelor.ducduc.ui.components.common.PostElementImage
import com.synelor.ducduc.ui.components.common.SizeType
import com.synelor.ducduc.ui.fonts.RubikSemiBold
import com.synelor.ducduc.ui.localIsOversea
import com.synelor.ducduc.ui.modifiers.noEffectClickable
import com.synelor.ducduc.ui.screens.post.IPostModel
import com.synelor.ducduc.ui.screens.post.item.IconWithRightText
import com.synelor.ducduc.urlPrefix
import com.synelor.ducduc.utils.formatNumberWithUnit
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Holds the dependencies shared by every cell; handleUserInfoClickCallback is passed only to the
 * avatar and name click actions.
 */
class TemplateScreenV3ItemContent(
    private val items: List<ElementAndPost>,
    private val viewModel: TemplateViewModel,
    private val sharedViewModel: SharedViewModel,
    private val navController: NavController,
    private val coroutineScope: kotlinx.coroutines.CoroutineScope,
    private val mutationViewModel: MutationViewModel,
    private val handleUserInfoClickCallback: (IPostModel, Int) -> Unit
) {
    /**
     * Composes the cell at index, which must lie within items; the element and post of that entry
     * must both be non-null, or the !! operators throw.
     */
    @Composable
    operator fun invoke(scope: LazyStaggeredGridItemScope, index: Int) {
        val elementAndPost = items[index]
        val element = elementAndPost.element!!
        val post = elementAndPost.post!!
        // The delegate is used both to read postState, so the cell recomposes when that state
        // changes, and as an argument to each click action.
        val postDelegate = viewModel.getLatestPostState(post)
        val postState by postDelegate

        // Keying on the post uid ties remembered values, such as the avatar interaction source, to
        // the post rather than to the grid slot.
        key(postState.uid) {
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .wrapContentHeight()
                    .clip(RoundedCornerShape(16.dp)),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                with(this) {
                    val screenWidth = LocalConfiguration.current.screenWidthDp
                    // Two columns share the screen after 30 dp is subtracted, using integer
                    // division; a 390 dp wide screen gives (390 - 30) / 2 = 180 dp.
                    val itemWidth = ((screenWidth - 30) / 2).dp
                    // The width-to-height ratio is floored at 0.75, which caps how tall a portrait
                    // cell can get: a 600x1200 image gives 0.5, raised to 0.75, so a 180 dp cell
                    // is 240 dp tall, while 1200x600 gives 2 and a 90 dp height.
                    val radio = (element.imageShape.width.toFloat() / element.imageShape.height)
                        .coerceAtLeast(0.75f)
                    // Cells that are still generating or have failed are shown as squares
                    val itemHeight =
                        if (element.generatedState == "RUNNING" || element.generatedState == "FAILED") {
                            itemWidth
                        } else {
                            itemWidth / radio
                        }
                    // The same postState is passed as both model and postModel.
                    PostElementImage(
                        model = postState,
                        postModel = postState,
                        postElement = element,
                        width = itemWidth,
                        height = itemHeight,
                        onClick = ImagePreviewOpener(element, viewModel, postDelegate),
                        sizeType = SizeType.Big,
                        modifier = Modifier,
                    )
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .height(36.dp)
                            .background(Color.White)
                            .padding(horizontal = 8.dp),
                        verticalAlignment = Alignment.CenterVertically,
                        horizontalArrangement = Arrangement.SpaceBetween
                    ) {
                        // The avatar path is prefixed with urlPrefix; with no user info or no
                        // avatar, an empty URL is used.
                        val url = postState.userInfo?.avatar?.let { urlPrefix + it } ?: ""
                        // Remembered so the same source survives recomposition; with indication
                        // set to null the avatar shows no ripple, and long clicks do nothing.
                        val avatarWeightInteractionSource = remember { MutableInteractionSource() }
                        DucDucImage(
                            url,
                            modifier = Modifier
                                .size(20.dp)
                                .clip(CircleShape)
                                .combinedClickable(
                                    interactionSource = avatarWeightInteractionSource,
                                    indication = null,
                                    onLongClick = {},
                                    onClick = UserInfoAvatarClickAction(handleUserInfoClickCallback, postDelegate)
                                ),
                            contentScale = ContentScale.Crop
                        )
                        Spacer(Modifier.width(9.dp))
                        // The weight gives the name all width left over after the avatar and like
                        // counter, so a long name is cut to one line with an ellipsis instead of
                        // pushing the counter off the row.
                        Text(
                            text = postState.userInfo?.userName ?: "",
                            color = Color.Black,
                            fontSize = 12.sp,
                            fontFamily = RubikSemiBold,
                            maxLines = 1,
                            overflow = TextOverflow.Ellipsis,
                            modifier = Modifier
                                .weight(1f)
                                .padding(end = 3.dp)
                                .noEffectClickable(
                                    onClick = UserInfoNameClickAction(handleUserInfoClickCallback, postDelegate)
                                ),
                            lineHeight = 12.sp
                        )
                        val likeCount = postState.likeNumber
                        // A missing state counts as not liked.
                        val liked = postState.state?.liked == true

                        val iconRes = when (liked) {
                            true -> R.drawable.ic_like_light
                            else -> R.drawable.ic_like
                        }
                        // Despite its name, this holds the icon tint: red when liked, and null
                        // otherwise, which leaves the tint to IconWithRightText.
                        val iconContentDesc = when (liked) {
                            true -> Color.Red
                            else -> null
                        }

                        // The count and liked flag are captured when the cell is composed, and the
                        // action is rebuilt on each recomposition, so it receives the values last
                        // shown; postDelegate fills two parameters.
                        val likeClickAction: () -> Unit = LikeClickAction(
                            sharedViewModel,
                            navController,
                            coroutineScope,
                            viewModel,
                            likeCount,
                            liked,
                            mutationViewModel,
                            postDelegate,
                            postDelegate
                        )
                        // The count text comes from formatNumberWithUnit, which also takes
                        // localIsOversea; the tap runs likeClickAction.
                        IconWithRightText(
                            iconRes = iconRes,
                            text = formatNumberWithUnit(likeCount, localIsOversea.current),
                            onClick = likeClickAction,
                            iconTint = iconContentDesc,
                            horizontalArrangement = Arrangement.End
                        )
                    }
                }
            }
        }
    }
}
