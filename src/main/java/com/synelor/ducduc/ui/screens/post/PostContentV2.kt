/*
 * Renders one post: a cover image whose width fills the screen, with a like-burst overlay, then
 * title, body text, tags, a panel of the images and prompt the post was made from, and a timestamp
 * line. PostContentV2 lays out the whole post and hands the tags and the panel to
 * RichTagsContainer and RuaImageRecipe. The like count lives in local state, and
 * PostDetailViewModel.likeEmojiPaylod drives it. Taps and long presses either open
 * ImagePreviewHelper or navigate through the NavController, after first storing the post or its
 * prompt on SharedViewModel.
 */
package com.synelor.ducduc.ui.screens.post

import androidx.compose.foundation.background
import androidx.compose.foundation.Image
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clipToBounds
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavController
import com.synelor.ducduc.R
import com.synelor.ducduc.urlPrefix
import com.synelor.ducduc.network.model.PostModel
import com.synelor.ducduc.network.model.previewVideos
import com.synelor.ducduc.network.model.ratio
import com.synelor.ducduc.ui.LocalColon
import com.synelor.ducduc.ui.LocalIsOversea
import com.synelor.ducduc.ui.NavigationItem
import com.synelor.ducduc.ui.NpcViewModel
import com.synelor.ducduc.ui.SharedViewModel
import com.synelor.ducduc.ui.components.LikeAnimationOverlay
import com.synelor.ducduc.ui.components.atoms.VideoImageV2
import com.synelor.ducduc.ui.fonts.sourceHanMedium
import com.synelor.ducduc.ui.fonts.sourceHanRegular
import com.synelor.ducduc.ui.modifiers.noEffectClickable
import com.synelor.ducduc.ui.screens.post.detail.PostDetailViewModel
import com.synelor.ducduc.ui.theme.NPCAtColor
import com.synelor.ducduc.ui.theme.textDefaultColor
import com.synelor.ducduc.utils.formatTime
import com.synelor.ducduc.utils.navigateSafely
import unnamed.ImagePreviewHelper

/**
 * Lays out a single post in two parts: a cover block, drawn only when the post has a cover, and a
 * padded details column that is always drawn. onNavigateTo is passed on to the panel, which calls
 * it with a post id taken from a reference image or from the parent.
 */
@Composable
fun PostContentV2(
    post: PostModel,
    navController: NavController,
    sharedViewModel: SharedViewModel,
    modifier: Modifier = Modifier,
    onNavigateTo: (String) -> Unit,
    onCoordinatesChanged: ((LayoutCoordinates) -> Unit)? = null,
    viewModel: PostDetailViewModel,
    npcViewModel: NpcViewModel = hiltViewModel(),
) {
    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        val scope = rememberCoroutineScope()
        val context = LocalContext.current
        val density = LocalDensity.current
        val configuration = LocalConfiguration.current
        // The screen width in dp stands in for the cover's width when sizing the like overlay, so
        // the overlay lines up only while the cover spans the full screen width.
        val screenWidth = configuration.screenWidthDp
        val imagePost = post
        // A post whose cover is null skips the whole media block, including the like overlay and
        // its effects, and shows only the details column.
        imagePost.cover?.let { coverUrl ->
            val imageAspectRatio = imagePost.ratio
            // Number of likes shown by the overlay. It is remembered for this cover, so it
            // survives recomposition but starts again at 0 when the block re-enters composition.
            var countOfLike by remember { mutableIntStateOf(0) }

            val latestLikeEmogi = viewModel.likeEmojiPaylod

            // Restarts each time the payload from the view model changes; a new payload that
            // compares equal to the old one does not restart it. Only "Like" payloads count. A
            // like for this post adds one, and a like for any other post resets the count. Three
            // likes here followed by one elsewhere go 1, 2, 3, 0.
            LaunchedEffect(latestLikeEmogi) {
                viewModel.likeEmojiPaylod?.let {
                    if (it.type == "Like") {
                        if (it.pid == imagePost.uid) {
                            countOfLike++
                        } else {
                            countOfLike = 0
                        }
                    }
                }
            }
            // Sets the counter back to zero when the cover block leaves composition.
            DisposableEffect(Unit) {
                onDispose {
                    countOfLike = 0
                }
            }
            Box(contentAlignment = Alignment.TopStart) {
                // Builds the preview URL by putting urlPrefix in front of videoCover when that
                // field is non-blank, and in front of cover otherwise. A null or blank videoCover
                // falls back to cover. The post is stored on the shared view model before the
                // preview opens.
                val onClick = {
                    val coverURl = "${urlPrefix}${
                        if (imagePost.videoCover.isNullOrBlank()) {
                            coverUrl
                        } else {
                            imagePost.videoCover
                        }
                    }"
                    sharedViewModel.setCurrentSaveImageUpdate(imagePost)
                    ImagePreviewHelper.showPreview(
                        navController = navController,
                        userName = imagePost.userInfo.userName ?: "",
                        url = coverURl,
                        ratio = imageAspectRatio,
                        model = imagePost,
                        previewVideos = imagePost.previewVideos,
                    )
                }
                // The width fills the parent and the height follows the ratio. For example, 360dp
                // wide at ratio 0.75 gives 480dp tall. Content outside those bounds is clipped.
                VideoImageV2(
                    post = imagePost,
                    false,
                    modifier = Modifier
                        .clipToBounds()
                        .fillMaxWidth()
                        .aspectRatio(ratio = imageAspectRatio)
                        .noEffectClickable(onClick = onClick),
                    ContentScale.Crop,
                    100,
                    2.0f,
                )
                // The overlay is a later child of the Box, so it draws on top of the image. With
                // 360dp at density 3, width is 1080px, and ratio 0.75 gives a totalHeight of
                // 1440px, which matches the cover's drawn height.
                with(density) {
                    LikeAnimationOverlay(
                        width = screenWidth.dp.toPx(),
                        totalHeight = screenWidth.dp.toPx() / imageAspectRatio,
                        size = countOfLike,
                    )
                }
            }
        }

        // The details column is drawn for every post, whether or not it has a cover.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 16.dp, vertical = 8.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            // The title shows only when it is non-null and non-empty. A title of only spaces still
            // shows, since the check is isNotEmpty. The spacer comes with the title, so an absent
            // title leaves no gap.
            post.title?.let {
                if (it.isNotEmpty()) {
                    Text(
                        text = it,
                        color = textDefaultColor,
                        fontSize = 14.sp,
                        fontWeight = FontWeight.Bold,
                        fontFamily = sourceHanMedium,
                    )
                    Spacer(modifier = Modifier.height(4.dp))
                }
            }
            // The body text follows the same rule as the title: it needs to be non-null and
            // non-empty, and it brings its own 4dp spacer.
            post.text?.let {
                if (it.isNotEmpty()) {
                    Text(
                        text = it,
                        color = textDefaultColor,
                        fontSize = 13.sp,
                        fontFamily = sourceHanRegular,
                    )
                    Spacer(modifier = Modifier.height(4.dp))
                }
            }
            // Tags come before the panel, and both can render nothing, so the timestamp may sit
            // right under the text.
            RichTagsContainer(post, navController)
            RuaImageRecipe(
                post = post,
                navController = navController,
                onNavigateTo,
            )
            Row(
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // Exactly one label is shown. When modifyTimestamp is present, the edit label
                // shows that time. Otherwise the post's own timestamp goes into either the
                // generated label, when authorNpc is set, or the published label.
                post.modifyTimestamp?.let {
                    val isOversea = LocalIsOversea.current
                    Text(
                        text = stringResource(
                            R.string.post_edit_at,
                            formatTime(it, isOversea)
                        ),
                        color = textDefaultColor,
                        fontSize = 10.sp,
                        fontFamily = sourceHanRegular,
                    )
                } ?: run {
                    // This branch is reached only when modifyTimestamp is null. So an edited post
                    // written by an NPC still shows the edit label, not the generated one.
                    if (post.authorNpc != null) {
                        val isOversea = LocalIsOversea.current
                        Text(
                            text = stringResource(
                                R.string.generated_by_magibun,
                                formatTime(post.timestamp, isOversea)
                            ),
                            color = textDefaultColor,
                            fontSize = 10.sp,
                            fontFamily = sourceHanRegular,
                        )
                    } else {
                        val isOversea = LocalIsOversea.current
                        Text(
                            text = stringResource(
                                R.string.published_at,
                                formatTime(post.timestamp, isOversea)
                            ),
                            color = textDefaultColor,
                            fontSize = 10.sp,
                            fontFamily = sourceHanRegular,
                        )
                    }
                }
            }

        }
    }
}


/**
 * Shows the post's tags as a wrapping row with 4dp gaps, preferring rich tags over plain tags. It
 * shows nothing at all when both lists are empty.
 */
@Composable
fun RichTagsContainer(
    post: PostModel,
    navController: NavController,
) {
    // Rich tags win whenever they are non-empty. Plain tags appear only when richTags is null or
    // empty. For example, an empty richTags list with two plain tags shows the two plain tags.
    if ((post.richTags?.size ?: 0) > 0) {
        FlowRow(
            modifier = Modifier.padding(vertical = 4.dp),
            horizontalArrangement = Arrangement.spacedBy(4.dp),
            verticalArrangement = Arrangement.spacedBy(4.dp),
        ) {
            // The non-null assertion relies on the size check just above, which fails for a null
            // list.
            post.richTags!!.forEach {
                PostRichTag(it, navController = navController)
            }
        }
    } else if (post.tags.size > 0) {
        FlowRow(
            modifier = Modifier.padding(vertical = 4.dp),
            horizontalArrangement = Arrangement.spacedBy(4.dp),
            verticalArrangement = Arrangement.spacedBy(4.dp),
        ) {
            post.tags.forEach {
                PostTag(it)
            }
        }
    }
}

/**
 * Draws a rounded grey panel: a header image, then a row of the source images with badges, then
 * the prompt with its author mention. The function returns without drawing anything when there is
 * no image source and no prompt.
 */
@Composable
fun RuaImageRecipe(
    post: PostModel,
    navController: NavController,
    onNavigateTo: (String) -> Unit,
    sharedViewModel: SharedViewModel = hiltViewModel(),
    npcViewModel: NpcViewModel = hiltViewModel(),
) {
    val isOverseas = LocalIsOversea.current
    // True if any of seven sources is present: non-empty V1, V2 or system reference lists, one of
    // three playground images, or a parent image. An empty list counts as absent.
    var hasImageToRender = (post.content?.userReferenceImages?.isNotEmpty() == true
        || post.content?.userReferenceImagesV2?.isNotEmpty() == true
        || post.content?.systemReferenceImages?.isNotEmpty() == true || post.playground?.userImage != null || post.playground?.scriptImage != null
            || post.playground?.participantImage != null || post.content?.parentImage != null)
    // Only checks that the prompt is non-null. A blank prompt still opens the panel with its
    // header, but the prompt row below stays hidden because it requires non-blank text.
    val textHasToRender =
        (post.content?.userPrompt != null)
    if (hasImageToRender.not() && textHasToRender.not()) return
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(
                color = Color(0xFFF4F4F4),
                shape = RoundedCornerShape(20.dp)
            )
            .padding(12.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // The header artwork switches on the same oversea flag that the timestamps use.
        Image(
            painter = painterResource(
                if (isOverseas) {
                    R.drawable.recipe_rua_en
                } else {
                    R.drawable.recipe_rua
                }
            ),
            contentDescription = null,
            modifier = Modifier.height(20.dp),
            contentScale = ContentScale.Fit
        )
        Spacer(modifier = Modifier.height(12.dp))
        // The images row appears only when at least one image source exists. Otherwise the header
        // is followed directly by the prompt.
        if (hasImageToRender) {
            Row(
                horizontalArrangement = Arrangement.spacedBy(20.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // A playground post uses only playground images; content reference lists and the
                // parent image are ignored here. The order is script image, divider, user image,
                // participant image. The divider is drawn even when the script image is missing.
                if (post.playground != null) {
                    post.playground?.scriptImage?.let {
                        ExtraItemWithTagV2(R.drawable.playground_tag, it, null, sharedViewModel,  navController = navController,
                            isCreator = true)
                    }
                    Box(
                        modifier = Modifier
                            .background(
                                color = Color.Black.copy(alpha = 0.1f)
                            )
                            .size(
                                width = 1.dp,
                                height = 20.dp
                            )
                    )
                    post.playground?.userImage?.let {
                        ExtraItemWithTagV2(R.drawable.pic_1, it, null, sharedViewModel,  navController = navController,
                            isCreator = true)
                    }
                    post.playground?.participantImage?.let {
                        // Only the participant image bases isCreator on whether the signed-in user
                        // wrote the post; the script and user images always pass true.
                        ExtraItemWithTagV2(
                            R.drawable.pic_2, it, null, sharedViewModel,  navController = navController,
                            isCreator = sharedViewModel.me != null && sharedViewModel.me?.userId == post.userInfo.userId
                        )
                    }
                } else {
                    // A non-null V2 list, even an empty one, selects this branch. The branch then
                    // ignores the parent image and the V1 reference list.
                    if (post.content?.userReferenceImagesV2 != null) {
                        // A tap on a system image opens the template screen with tid set when the
                        // post has a templateId. Otherwise it previews the image under the current
                        // user's name with a ratio of 1.
                        post.content.systemReferenceImages?.forEach { image ->
                            ExtraItemWithTagV2(
                                R.drawable.tmp_tag, image, null, sharedViewModel,  navController = navController,
                                onClick = {
                                    val templateId = post.templateId
                                    if (templateId != null) {
                                        navController.navigateSafely("${NavigationItem.TEMPLATE.route}?tid=$templateId")
                                    } else {
                                        ImagePreviewHelper.showPreview(
                                            navController,
                                            sharedViewModel.me?.userName ?: "",
                                            "${urlPrefix}$image",
                                            1,
                                        )
                                    }
                                },
                                isCreator = true,
                            )
                        }
                        // The divider appears only when there are images on both sides, meaning
                        // both the V2 list and the system list are non-empty.
                        if (post.content.userReferenceImagesV2.isNotEmpty() && post.content.systemReferenceImages?.isNotEmpty() == true) {
                            Box(
                                modifier = Modifier
                                    .background(
                                        color = Color.Black.copy(alpha = 0.1f)
                                    )
                                    .size(
                                        width = 1.dp,
                                        height = 20.dp
                                    )
                            )
                        }
                        // The first four images get the numbered badges pic_1 to pic_4, and the
                        // rest get ref_tag. Six images give pic_1, pic_2, pic_3, pic_4, ref_tag,
                        // ref_tag.
                        post.content.userReferenceImagesV2.forEachIndexed { index, image ->
                            val icon = when (index) {
                                0 -> R.drawable.pic_1
                                1 -> R.drawable.pic_2
                                2 -> R.drawable.pic_3
                                3 -> R.drawable.pic_4
                                else -> R.drawable.ref_tag
                            }
                            // When an image has a relatedId, a tap hands that id to onNavigateTo.
                            // Without one, the tap opens a preview of the image URL with a ratio
                            // of 1.
                            ExtraItemWithTagV2(icon, image.image, image.relatedId, sharedViewModel, navController = navController,
                                onClick = {
                                    if (image.relatedId != null) {
                                        onNavigateTo(image.relatedId)
                                    } else {
                                        ImagePreviewHelper.showPreview(
                                            navController,
                                            sharedViewModel.me?.userName ?: "",
                                            "${urlPrefix}${image.image}",
                                            1,
                                        )
                                    }
                                },
                                isCreator = sharedViewModel.me != null && sharedViewModel.me?.userId == post.userInfo.userId,
                            )
                        }
                    } else {
                        // The legacy branch draws the parent image first. A tap goes to parentId
                        // through onNavigateTo, and does nothing when parentId is null.
                        if (post.content?.parentImage != null) {
                            ExtraItemWithTagV2(R.drawable.parent_tag, post.content.parentImage, null, sharedViewModel,  navController = navController,
                                onClick = {
                                    post.parentId?.let {
                                        onNavigateTo(it)
                                    }
                                },
                                isCreator = true)
                        }
                        // System images here behave the same as in the V2 branch: template screen
                        // when there is a templateId, preview otherwise.
                        post.content?.systemReferenceImages?.forEach { image ->
                            ExtraItemWithTagV2(
                                R.drawable.tmp_tag, image, null, sharedViewModel,  navController = navController,
                                onClick = {
                                    val templateId = post.templateId
                                    if (templateId != null) {
                                        navController.navigateSafely("${NavigationItem.TEMPLATE.route}?tid=$templateId")
                                    } else {
                                        ImagePreviewHelper.showPreview(
                                            navController,
                                            sharedViewModel.me?.userName ?: "",
                                            "${urlPrefix}$image",
                                            1,
                                        )
                                    }
                                },
                                isCreator = true,
                            )
                        }
                        // The divider needs V1 references after it and either a parent image or
                        // system images before it, so it never sits at an edge of the row.
                        if (post.content?.userReferenceImages?.isNotEmpty() == true &&
                            (post.content.parentImage != null || post.content.systemReferenceImages?.isNotEmpty() == true)
                        ) {
                            Box(
                                modifier = Modifier
                                    .background(
                                        color = Color.Black.copy(alpha = 0.1f)
                                    )
                                    .size(
                                        width = 1.dp,
                                        height = 20.dp
                                    )
                            )
                        }
                        // Legacy reference images use the same badge numbering as V2. No onClick
                        // is passed here, unlike the other items.
                        post.content?.userReferenceImages?.forEachIndexed { index, image ->
                            val icon = when (index) {
                                0 -> R.drawable.pic_1
                                1 -> R.drawable.pic_2
                                2 -> R.drawable.pic_3
                                3 -> R.drawable.pic_4
                                else -> R.drawable.ref_tag
                            }
                            ExtraItemWithTagV2(icon, image, null, sharedViewModel,  navController = navController,
                                isCreator = sharedViewModel.me != null && sharedViewModel.me?.userId == post.userInfo.userId)
                        }
                    }
                }
            }
        }
        // The prompt row needs non-blank text. The 9dp gap above it is added only when the images
        // row was drawn.
        post.content?.userPrompt?.let { prompt ->
            if (prompt.isNotBlank()) {
                if (hasImageToRender) {
                    Spacer(modifier = Modifier.height(9.dp))
                }
                // Builds two styled spans: a coloured mention, then the default-coloured colon and
                // prompt, both at 10sp.
                val text = buildAnnotatedString {
                    withStyle(
                        SpanStyle(
                            color = NPCAtColor,
                            fontSize = 10.sp,
                            fontFamily = sourceHanRegular
                        )
                    ) {
                        // The name comes from authorNpc when that is set, otherwise conjureNpc. If
                        // the chosen NPC has no profile name, the fallback is the magic_bun
                        // string. It does not fall back to the other NPC, so an authorNpc without
                        // a profile never uses conjureNpc.
                        append(
                            "@${
                                (post.authorNpc
                                    ?: post.conjureNpc)
                                    ?.profile?.userName
                                    ?: stringResource(R.string.magic_bun)
                            }"
                        )
                    }
                    withStyle(
                        SpanStyle(
                            color = textDefaultColor,
                            fontSize = 10.sp,
                            fontFamily = sourceHanRegular
                        )
                    ) {
                        // The colon character comes from LocalColon, followed by a space and the
                        // prompt.
                        append("${LocalColon.current} ${post.content.userPrompt}")
                    }
                }

                Text(
                    text = text,
                    modifier = Modifier.pointerInput(post.content.userPrompt) {
                        // Only a long press is handled. A signed-out user is sent to PHONE_LOGIN
                        // and nothing else happens.
                        detectTapGestures(
                            onLongPress = {
                                if (sharedViewModel.me == null) {
                                    navController.navigateSafely("PHONE_LOGIN")
                                    return@detectTapGestures
                                }
                                sharedViewModel.guardMagicPublish {
                                    sharedViewModel.setCurrentRemixTargetInfo(post)
                                    sharedViewModel.setTempUserPrompt(post.content.userPrompt)
                                    navController.navigateSafely("AIMagic")
                                }
                            }
                        )
                    },
                    lineHeight = 14.sp
                )
            }
        }
    }
}
