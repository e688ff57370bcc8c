/*
 * Renders a gray rounded card under a post that shows one remix post: the remix author's avatar
 * and name, a remix icon, a like toggle with its count, then the remix text and media grid. The
 * like flag, count, text and elements are read from a state holder that GodRemixViewModel keeps
 * for remixPost, while the avatar and name come straight from remixPost. Taps go back through
 * originClickCallback. Taps on the card, avatar or name report the outer post with code 0 or 1,
 * and taps on the remix text or grid report remixPost with code 0. A like tap needs a signed-in
 * user on SharedViewModel. It sends the change through BasePostViewModel and then rewrites the
 * holder's value locally.
 */
package com.synelor.ducduc.ui.screens.post.item

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavController
import com.synelor.ducduc.R
import com.synelor.ducduc.network.model.PostModel
import com.synelor.ducduc.ui.BasePostViewModel
import com.synelor.ducduc.ui.LocalIsOversea
import com.synelor.ducduc.ui.MutationViewModel
import com.synelor.ducduc.ui.SharedViewModel
import com.synelor.ducduc.ui.components.atoms.DucDucImage
import com.synelor.ducduc.ui.fonts.RubikLight
import com.synelor.ducduc.ui.fonts.RubikSemiBold
import com.synelor.ducduc.ui.modifiers.noEffectClickable
import com.synelor.ducduc.ui.screens.post.IPostModel
import com.synelor.ducduc.ui.theme.BGGrayColor
import com.synelor.ducduc.ui.theme.TextDefaultColor
import com.synelor.ducduc.utils.MediaLoader
import com.synelor.ducduc.utils.formatNumberWithUnit
import com.synelor.ducduc.utils.navigateSafely
import kotlinx.coroutines.launch

@Composable
fun GodRemixBottom(
    post: IPostModel,
    remixPost: PostModel,
    viewModel: BasePostViewModel,
    sharedViewModel: SharedViewModel,
    navController: NavController,
    originClickCallback: (IPostModel, Int) -> Unit,
    postItemType: PostItemType,
    showType: PostShowType,
) {
    val godRemixViewModel = hiltViewModel<GodRemixViewModel>()
    // Every later read of like state, text and elements goes through this holder's value, so
    // replacing that value in the like handler is what changes what the card shows.
    val remixPostState = godRemixViewModel.getOrCreateState(remixPost)
    val mutationViewModel = hiltViewModel<MutationViewModel>()
    // Coroutines launched from this scope belong to this composable, so a like request still
    // running when the card leaves the composition is cancelled with it.
    val scope = rememberCoroutineScope()
    Box(
        Modifier
            .fillMaxWidth()
            .padding(12.dp)
            .background(
                BGGrayColor,
                RoundedCornerShape(8.dp)
            ),
        contentAlignment = Alignment.TopStart
    ) {
        // A tap on an empty part of the card reports the outer post with code 0. Taps that land on
        // a child with its own click handler (avatar, name, text, grid) go to that handler
        // instead.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(start = 9.dp, end = 9.dp, bottom = 9.dp)
                .noEffectClickable {
                    originClickCallback?.let { it(post, 0) }
                },
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Row(
                Modifier
                    .fillMaxWidth()
                    .height(48.dp),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // The avatar tap reports the outer post, not remixPost, with code 1, the same as
                // the name beside it. The indication is null so no ripple is drawn, and the long
                // press does nothing.
                DucDucImage(
                    MediaLoader.formatMediaUrl(
                        remixPost.userInfo.avatar ?: "",
                        "image"
                    ),
                    contentScale = ContentScale.Crop,
                    modifier = Modifier
                        .size(20.dp)
                        .clip(CircleShape)
                        .combinedClickable(
                            onClick = {
                                originClickCallback?.let {
                                    it(post, 1)
                                }
                            },
                            onLongClick = {},
                            indication = null,
                            interactionSource = remember {
                                // Remembering the interaction source keeps one instance across
                                // recompositions instead of creating a new one on each pass.
                                MutableInteractionSource()
                            }
                        ),
                    thumbnailSize = 50,
                    placeholderModifier = Modifier.clip(CircleShape),
                )
                Spacer(Modifier.width(9.dp))
                Text(
                    text = remixPost.userInfo.userName ?: "",
                    modifier = Modifier.noEffectClickable {
                        originClickCallback?.let { it(post, 1) }
                    },
                    color = Color.Black,
                    fontSize = 12.sp,
                    fontFamily = RubikSemiBold,
                    lineHeight = 12.sp,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1,
                    minLines = 1,
                )
                // The weighted spacer takes all leftover width, which pushes the remix icon and
                // the like control to the right end of the row.
                Spacer(Modifier.weight(1f))
                Image(
                    painter = painterResource(R.drawable.ic_god_remix),
                    contentDescription = "icon",
                    modifier = Modifier
                        .width(48.dp)
                        .height(45.dp)
                )
                Spacer(Modifier.width(20.dp))
                IconWithRightText(
                    iconRes = if (remixPostState.value.state?.liked == true) {
                        R.drawable.ic_like_light
                    } else {
                        R.drawable.ic_like
                    },
                    text = formatNumberWithUnit(
                        remixPostState.value.likeNumber,
                        LocalIsOversea.current
                    ),
                    iconTint = if (remixPostState.value.state?.liked == true) {
                        Color.Red
                    } else null,
                    onClick = {
                        if (sharedViewModel.me == null) {
                            // With no current user the tap only navigates to the login route and
                            // changes no like state.
                            navController.navigateSafely("PHONE_LOGIN")
                        } else {
                            // These values are read once before launching, so the request and the
                            // local update below both work from the same snapshot even if the
                            // holder changes while the coroutine runs.
                            val uid = remixPostState.value.uid
                            val likeNumber = remixPostState.value.likeNumber
                            val liked = remixPostState.value.state?.liked ?: false
                            val parentId = remixPostState.value?.uid
                            scope.launch {
                                // The like is sent as a comment-type like on the remix uid, with
                                // the same uid as its parent id. The flag sent is the opposite of
                                // the current one.
                                viewModel.likePostOrComment(
                                    uid,
                                    uid,
                                    likeNumber,
                                    !liked,
                                    mutationViewModel = mutationViewModel,
                                    isTypeComment = true,
                                    parentPostId = parentId
                                )
                                // The new count is derived from the snapshot. For example, liked
                                // true with 10 likes gives 9 and unliked, while liked false with
                                // 10 gives 11 and liked.
                                val newLikeNumber = if (liked) likeNumber - 1 else likeNumber + 1
                                // When state is null the copy is skipped and newState stays null.
                                // The count still moves, but the icon keeps showing the unliked
                                // look.
                                val newState =
                                    remixPostState.value.state?.copy(liked = !liked)
                                // The whole value is replaced with a copy rather than changed in
                                // place, so readers of the holder see a new object carrying both
                                // the new count and the new state.
                                remixPostState.value = remixPostState.value.copy(
                                    likeNumber = newLikeNumber,
                                    state = newState
                                )

                            }
                        }
                    }
                )
            }

            // The remix text is drawn only when it is non-null and non-empty. With maxLines at
            // Int.MAX_VALUE it is never cut, so the ellipsis setting has no visible effect.
            if (!remixPostState.value.text.isNullOrEmpty()) {
                Text(
                    text = remixPostState.value.text ?: "",
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(bottom = 9.dp)
                        .combinedClickable(
                            onClick = {
                                originClickCallback?.let {
                                    // Unlike the header row, a tap on the remix text reports
                                    // remixPost itself, with code 0.
                                    it(remixPost, 0)
                                }
                            },
                            onLongClick = {},
                            indication = null,
                            interactionSource = remember {
                                MutableInteractionSource()
                            }
                        ),
                    color = TextDefaultColor.copy(alpha = 1f),
                    fontSize = 13.sp,
                    fontFamily = RubikLight,
                    lineHeight = 17.sp,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = Int.MAX_VALUE,
                    minLines = 1,
                )
            }
            // The media grid appears only when the remix has at least one element. It renders the
            // holder's current value as a comment type with forced small square cells, and a tap
            // on it reports remixPost with code 0.
            if (!remixPostState.value.elements.isNullOrEmpty()) {
                DynamicNineGridScreen(
                    navController = navController,
                    viewModel = viewModel,
                    post = remixPostState.value,
                    modifier = Modifier.combinedClickable(
                        onClick = {
                            originClickCallback?.let {
                                it(remixPost, 0)
                            }
                        },
                        onLongClick = {},
                        indication = null,
                        interactionSource = remember {
                            MutableInteractionSource()
                        }
                    ),
                    isTypeComment = true,
                    isForceSmallSquareCell = true,
                    postItemType = postItemType,
                    showType = showType,
                )
            }
        }
    }
}
