/*
 * Builds the publish page for a post held in SharedViewModel.currentPublishingPost. PublishScreen
 * loads the artwork and merges it with the canvas items, sends camera and gallery picks to a crop
 * route, and hosts the tag sheet overlay. PublishScreenContent lays out the form and sends both
 * draft and publish taps through one guarded lambda. Each form edit replaces currentPublishingPost
 * with a copy, and the screen reads its values back from that object during composition, so the
 * post is the state the fields share. VisibleSheetContent, SelectedTag and PublishSwitchRow hold
 * no state of their own and report taps through callbacks.
 */
package com.synelor.ducduc.ui.screens.publish

import androidx.compose.runtime.Composable
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.compose.rememberNavController
import com.synelor.ducduc.ui.SharedViewModel
import android.annotation.SuppressLint
import android.graphics.BitmapFactory
import android.net.Uri
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.imePadding
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.unit.Dp
import androidx.navigation.NavController
import com.synelor.ducduc.ui.MutationViewModel
import com.synelor.ducduc.ui.NpcViewModel
import com.synelor.ducduc.ui.components.atoms.CommonLayout
import com.synelor.ducduc.ui.components.board.PaintBoardViewModel
import com.synelor.ducduc.ui.modifiers.noEffectClickable
import com.synelor.ducduc.ui.screens.canvasitems.CanvasItemViewModel
import com.synelor.ducduc.ui.screens.draw.DrawViewModel
import com.synelor.ducduc.utils.compositeBitmaps
import com.synelor.ducduc.utils.getBitmapFromSource
import com.synelor.ducduc.utils.navigateSafely
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import unnamed.rememberCameraLauncher
import unnamed.rememberGalleryLauncher
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.sp
import com.synelor.ducduc.R
import com.synelor.ducduc.ui.fonts.sourceHanMedium
import com.synelor.ducduc.ui.theme.textDefaultColor
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.tooling.preview.PreviewLightDark
import com.synelor.ducduc.ui.fonts.duoGuan
import com.synelor.ducduc.ui.theme.forkButtonBgGradientEndColor
import com.synelor.ducduc.ui.theme.forkButtonBgGradientStartColor
import com.synelor.ducduc.ui.theme.forkButtonBorderGradientEndColor
import com.synelor.ducduc.ui.theme.forkButtonBorderGradientStartColor
import com.synelor.ducduc.ui.theme.tagShape
import android.content.Context
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Switch
import androidx.compose.runtime.MutableState
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import unnamed.CameraLauncherWrapper
import unnamed.GalleryLauncherWrapper
import kotlinx.coroutines.CoroutineScope

/**
 * Preview entry that gets both view models through Hilt and passes a zero content padding; every
 * other dependency falls back to the defaults of PublishScreen.
 */
@Composable
@Preview
fun PreviewPublishScreen() {
    val previewPublishModel: PublishViewModel = hiltViewModel()
    val previewSharedModel: SharedViewModel = hiltViewModel()
    PublishScreen(
        rememberNavController(), 0.dp,
        publishViewModel = previewPublishModel, sharedViewModel = previewSharedModel
    )
}

private val DebugTag = "PublishScreen"
/**
 * An edit whose result would be longer than this many characters is dropped without a message, so
 * the title field keeps its previous value.
 */
private const val titleMaxLength = 20
/**
 * An edit longer than this is dropped, and a toast formatted with this number through
 * content_max_length reports the limit.
 */
private const val contentMaxLength = 400

/**
 * Entry point of the publish route, which needs a post already set in sharedViewModel. The paint
 * board and draw view models reuse the instances saved in sharedViewModel when they are present,
 * and only otherwise are new ones made through Hilt.
 */
@OptIn(ExperimentalMaterial3Api::class)
@SuppressLint("UnusedBoxWithConstraintsScope")
@Composable
fun PublishScreen(
    navController: NavController,
    contentPadding: Dp = 0.dp,
    isAdvancedMode: Boolean = false,
    publishViewModel: PublishViewModel = hiltViewModel(),
    sharedViewModel: SharedViewModel = hiltViewModel(),
    canvasItemViewModel: CanvasItemViewModel = hiltViewModel(),
    paintBoardViewModel: PaintBoardViewModel = sharedViewModel.savedPaintBoardViewModel ?: hiltViewModel(),
    drawViewModel: DrawViewModel = sharedViewModel.savedDrawViewModel ?: hiltViewModel(),
    npcViewModel: NpcViewModel = hiltViewModel(),
    mutationViewModel: MutationViewModel = hiltViewModel()
) {
    // With no post there is nothing to edit. The effect pops back once, and the early return skips
    // the rest of the function, so the !! read of artworkPath further down only runs while a post
    // is set.
    if (sharedViewModel.currentPublishingPost == null) {
        LaunchedEffect(Unit) {
            navController.popBackStack()
        }
        return
    }
    // Drives the AnimatedVisibility overlay at the end of this function; the content sets it to
    // true, and the scrim tap or the sheet's dismiss sets it back.
    val showTagSheet = remember { mutableStateOf(false) }
    // The reorder sheet it opens is PublishScreenReorderSheet, left out of the build.
    val showReorderSheet = remember { mutableStateOf(false) }
    // This can be null when no controller is available, hence the safe calls when the tag sheet
    // closes.
    val keyboardController = LocalSoftwareKeyboardController.current
    val pickedUri = remember { mutableStateOf("") }

    val context = LocalContext.current

    // 페이지 재진입 시 크롭 체크를 재활성화합니다.
    sharedViewModel.ignoreThisPublishCheck = false

    // Shared by both launchers, so a picked or captured image goes to the crop screen before it
    // reaches the post. It is remembered without keys and keeps the sharedViewModel and
    // navController of the first composition. The flag is set before navigateSafely so it is
    // already true when this screen's disposal effects run.
    val uCropContract =
        remember {
       { uri: Uri ->
           sharedViewModel.ignoreThisPublishCheck = true // 크롭 화면 진입 시 체크 무력화 플래그 설정
           // The URI is percent-encoded because it travels as a query argument, so characters such
           // as '/', '?' or '&' inside it cannot split the route.
           navController.navigateSafely("publish_crop?uri=${Uri.encode(uri.toString())}")
        }}
    // Handed to publishContent; coroutines launched in this scope are cancelled when PublishScreen
    // leaves the composition.
    val scope = rememberCoroutineScope()

    // npc 가져오기
    LaunchedEffect(Unit) {
        // Keyed on Unit, so the list is refreshed once each time the screen enters the
        // composition, not on recompositions.
        npcViewModel.refreshNpcs()
    }

    val galleryLauncher = rememberGalleryLauncher(
        onImageSelected = uCropContract,
    )

    // Captured photos take the same crop path as gallery picks.
    val cameraLauncher = rememberCameraLauncher(
        key = null,
        onImageCaptured = uCropContract,
    )
    // Keyed on publishViewModel.tag, so the structured tag list is fetched once on entry and again
    // whenever that value changes.
    LaunchedEffect(publishViewModel.tag) {
        publishViewModel.getStructTagList(publishViewModel.tag)
    }

    // Holds the artwork merged with the canvas items. It stays null until the effect below assigns
    // it, and while it is null PublishScreenContent draws no artwork.
    val unifiedBitmapState = remember { mutableStateOf<ImageBitmap?>(null) }

    // The !! relies on the null check at the top; the path itself may still be null, which selects
    // the else branch of the effect below.
    val artworkPath = sharedViewModel.currentPublishingPost!!.artworkPath
    val hasArtworkChanged = remember { mutableStateOf(false) }

    // Runs again whenever the artwork path changes. The board hands over Base64 or an uploaded
    // key; `getBitmapFromSource` returns null for one it can't load, and then only the canvas
    // items are composited.
    LaunchedEffect(artworkPath) {
        // Stays null on the else path, so there compositeBitmaps gets only the canvas items
        // bitmap.
        var loadedBitmap: ImageBitmap? = null
        if (artworkPath != null) {
            // The child coroutine belongs to the effect's scope. If artworkPath changes during a
            // load, the effect restarts and cancels this load before it can write a stale
            // composite into the state.
            launch {
                // 작품 이미지를 불러와 캔버스 아이템과 합성합니다.
                loadedBitmap = withContext(Dispatchers.IO) {
                    // Decoding runs on the IO dispatcher; after withContext returns, the state is
                    // written back on the effect's own dispatcher.
                    getBitmapFromSource(context, artworkPath)
                }
                unifiedBitmapState.value = compositeBitmaps(
                    loadedBitmap,
                    canvasItemViewModel.compositeBitmap
                )
            }
        } else {
            // With no artwork path, the composite is built right away without launching a
            // coroutine.
            unifiedBitmapState.value = compositeBitmaps(
                loadedBitmap,
                canvasItemViewModel.compositeBitmap
            )
        }
    }

    // 화면 떠나기 전에 플래그 리셋
    DisposableEffect(Unit) {
        // Works with the reset at the top of the function: whatever the crop launch set, the flag
        // is false once this screen leaves the composition.
        onDispose {
            sharedViewModel.ignoreThisPublishCheck = false
        }
    }
    // Passed to publishContent. While it is true the content disables its fields, buttons and back
    // arrow, and the publish lambda ignores taps.
    val isPublishing = remember { mutableStateOf(false) }

    // 게시물 상태 (PublishingPost 객체에서 직접 로드)
    val publicVisible = sharedViewModel.currentPublishingPost?.publicVisible ?: true
    val communityVisible = sharedViewModel.currentPublishingPost?.communityVisible ?: true
    // Each flag falls back to true when the post gives no value, so a missing value counts as
    // public and remixable.
    val remixable = sharedViewModel.currentPublishingPost?.remixable ?: true

    // 텍스트 및 태그 (PublishingPost 객체에서 직접 로드)
    val title = sharedViewModel.currentPublishingPost?.title ?: ""
    val text = sharedViewModel.currentPublishingPost?.text ?: ""
    // The fields below show these values, not local state, so an edit becomes visible only through
    // the copy written back to currentPublishingPost.
    val tags = sharedViewModel.currentPublishingPost?.tags ?: emptyList<String>()

    CommonLayout {
        // Arguments are passed by position and must match the parameter order of
        // PublishScreenContent exactly. Neighbours share types, such as the MutableState<Boolean>
        // flags, the Strings and the Booleans, so a swap would still compile.
        PublishScreenContent(sharedViewModel, context, navController, isPublishing, hasArtworkChanged, cameraLauncher, galleryLauncher, unifiedBitmapState, title, pickedUri, text, tags, showTagSheet, showReorderSheet, publicVisible, remixable, publishViewModel, canvasItemViewModel, scope, mutationViewModel, drawViewModel, paintBoardViewModel)
    }

    // 태그 등록 시트
    AnimatedVisibility(
        visible = showTagSheet.value,
        modifier = Modifier.fillMaxSize().imePadding(),
        enter = fadeIn(),
        exit = fadeOut()
    ) {
        // A 40 percent black scrim over the whole overlay; imePadding on the overlay keeps it
        // clear of the soft keyboard. A tap on the scrim hides the keyboard before closing the
        // sheet, so the IME does not stay up over the form.
        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(Color.Black.copy(alpha = 0.4f))
                .noEffectClickable {
                    keyboardController?.hide()
                    showTagSheet.value = false
                }
        ) {
             // Aligned to the bottom of the scrim; its onDismiss takes the same close path as the
             // scrim tap.
             SwipeToDismissSheet(
                 modifier = Modifier.align(Alignment.BottomCenter),
                 onDismiss = {
                     keyboardController?.hide()
                     showTagSheet.value = false
                 }
             ) {
                // The tag sheet writes the tags straight into currentPublishingPost and closes
                // itself after hiding the keyboard.
                PublishScreenAnimatedContent(
                    sharedViewModel, publishViewModel, keyboardController, isPublishing, showTagSheet
                )
            }


        }
    }
}

// Visible-sheet content: a column with two selectable rows for public and private
// visibility, each with a lock icon and a label, a check icon on the selected row,
// and a spacer at the end.

@Composable
fun VisibleSheetContent(onVisibleChanged: ((Boolean) -> Unit)? = null, viewModel: PublishViewModel, sharedViewModel: SharedViewModel) {
    // Reads the post directly, so the check mark follows currentPublishingPost, and a null post
    // counts as public. The rows only report the choice through onVisibleChanged; with no callback
    // a tap does nothing, and writing the new value is left to the caller.
    val currentVisible = sharedViewModel.currentPublishingPost?.publicVisible ?: true
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(16.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // The whole 50 dp row is the tap target, not just the icon or the label.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .height(50.dp)
                .noEffectClickable { onVisibleChanged?.invoke(true) },
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Row(
                modifier = Modifier,
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Icon(
                    painter = painterResource(id = R.drawable.lock_icon),
                    contentDescription = stringResource(R.string.public_visible),
                    modifier = Modifier.size(20.dp),
                )
                Text(
                    text = stringResource(R.string.public_visible),
                    color = textDefaultColor,
                    fontSize = 13.sp,
                    fontFamily = sourceHanMedium,
                )
            }

            // The two conditions are complementary, so exactly one row shows the check icon.
            if (currentVisible) {
                Icon(
                    painter = painterResource(id = R.drawable.selected_icon),
                    contentDescription = stringResource(R.string.public_visible),
                    modifier = Modifier.size(20.dp),
                )
            }
        }
        // Same layout as the row above, but this row reports false.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .height(50.dp)
                .noEffectClickable { onVisibleChanged?.invoke(false) },
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Row(
                modifier = Modifier,
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Icon(
                    painter = painterResource(id = R.drawable.locked_icon),
                    contentDescription = stringResource(R.string.private_only),
                    modifier = Modifier.size(20.dp),
                )
                Text(
                    text = stringResource(R.string.private_only),
                    color = textDefaultColor,
                    fontSize = 13.sp,
                    fontFamily = sourceHanMedium,
                )
            }

            if (!currentVisible) {
                Icon(
                    painter = painterResource(id = R.drawable.selected_icon),
                    contentDescription = stringResource(R.string.private_only),
                    modifier = Modifier.size(20.dp),
                )
            }
        }

        Spacer(modifier = Modifier.height(16.dp)) // bottom:16
    }
}

@PreviewLightDark
@Composable
fun PreviewSelectedTag() {
    SelectedTag("test")
}

// A selected tag chip shown as "#tag" with a close icon; tapping it reports the tag.
@Composable
fun SelectedTag(
    tag: String,
    modifier: Modifier = Modifier,
    onClick: ((String) -> Unit)? = null,
) {
    // The tap handler sits on the outer Box, so a tap anywhere on the chip, not only on the close
    // icon, reports the tag; the caller decides what that does.
    Box(
        modifier = modifier.wrapContentSize().noEffectClickable { onClick?.invoke(tag) },
        contentAlignment = Alignment.TopStart
    ) {
        // Border, clip and background all use tagShape, so the translucent fill (20 percent alpha)
        // and the border gradient (12 percent alpha) follow the same corners.
        Row(
            modifier = Modifier
                .align(Alignment.Center)
                .border(
                    width = 1.5.dp,
                    brush = Brush.verticalGradient(
                        listOf(
                            forkButtonBorderGradientStartColor.copy(alpha = 0.12f),
                            forkButtonBorderGradientEndColor.copy(alpha = 0.12f)
                        )
                    ),
                    shape = tagShape
                )
                .clip(tagShape)
                .background(
                    Brush.verticalGradient(
                        listOf(
                            forkButtonBgGradientStartColor.copy(alpha = 0.2f),
                            forkButtonBgGradientEndColor.copy(alpha = 0.2f)
                        )
                    )
                )
                .padding(horizontal = 8.dp, vertical = 4.dp),
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(
                text = "#$tag",
                color = textDefaultColor.copy(0.8f),
                fontSize = 9.sp,
                fontFamily = duoGuan,
                lineHeight = 12.sp,
            )
            // The icon has no content description of its own because the whole chip is the tap
            // target.
            Icon(
                painter = painterResource(R.drawable.close_svg), contentDescription = null, modifier = Modifier.size(
                    12.dp
                ), tint = textDefaultColor
            )
        }
    }
}

@PreviewLightDark
@Composable
fun PreviewTagSheetContent() {
    val publishViewModel: PublishViewModel = hiltViewModel()
    val sharedViewModel: SharedViewModel = hiltViewModel()
    // Uses the TagSheetContent overload that takes both view models, a no-op callback and false.
    TagSheetContent(sharedViewModel, publishViewModel, {}, false)
}

// Body of the publish screen: the artwork, which opens the camera and gallery menu to replace it,
// the title and text fields, the tags, the visibility, remix and save-to-photos choices, the draft
// button and the publish action (BottomAction). Every edit is written straight into the shared
// currentPublishingPost. Nothing on this page opens the reorder sheet (showReorderSheet).
@OptIn(ExperimentalMaterial3Api::class, ExperimentalLayoutApi::class)
@Composable
private fun PublishScreenContent(
    sharedViewModel: SharedViewModel,
    context: Context,
    navController: NavController,
    isPublishing: MutableState<Boolean>,
    hasArtworkChanged: MutableState<Boolean>,
    cameraLauncher: CameraLauncherWrapper,
    galleryLauncher: GalleryLauncherWrapper,
    unifiedBitmapState: MutableState<ImageBitmap?>,
    title: String,
    pickedUri: MutableState<String>,
    text: String,
    tags: List<String>,
    showTagSheet: MutableState<Boolean>,
    showReorderSheet: MutableState<Boolean>,
    publicVisible: Boolean,
    remixable: Boolean,
    publishViewModel: PublishViewModel,
    canvasItemViewModel: CanvasItemViewModel,
    scope: CoroutineScope,
    mutationViewModel: MutationViewModel,
    drawViewModel: DrawViewModel,
    paintBoardViewModel: PaintBoardViewModel,
) {
    // toastMessage goes to publishContent, menuExpanded opens the artwork's replace menu, and
    // showVisibleSheet opens the visibility sheet at the end.
    val toastMessage = remember { mutableStateOf("") }
    val menuExpanded = remember { mutableStateOf(false) }
    val showVisibleSheet = remember { mutableStateOf(false) }

    // Leaving the screen saves the work as a draft, unless the crop screen raised the skip flag.
    DisposableEffect(Unit) { DraftSaveOnDispose(sharedViewModel, context) }
    DisposableEffect(Unit) { PublishDisposeEffect() }

    // A single entry for both actions: saveDraft is true from the draft button and false from both
    // BottomAction callbacks. The isPublishing check drops taps that arrive while a run is in
    // progress, so a double tap does not start publishContent twice.
    val publish: (Boolean) -> Unit = { saveDraft ->
        if (!isPublishing.value) {
            publishContent(
                sharedViewModel, canvasItemViewModel, scope, isPublishing, context, publishViewModel,
                drawViewModel, paintBoardViewModel, unifiedBitmapState, mutationViewModel,
                navController, toastMessage, saveDraft
            )
        }
    }

    // The whole page scrolls as one column, so the 120 dp text field and the buttons stay
    // reachable on short screens or with the keyboard open.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .verticalScroll(rememberScrollState())
            .padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp)
    ) {
        // The back arrow is disabled while publishing, so the user cannot leave in the middle of a
        // run.
        Image(
            painter = painterResource(R.drawable.ic_top_back),
            contentDescription = stringResource(R.string.go_back),
            modifier = Modifier
                .size(34.dp)
                .noEffectClickable(enabled = !isPublishing.value) { navController.popBackStack() }
        )

        Box {
            // Until the composite exists nothing is drawn here, so the replace menu cannot be
            // opened either.
            unifiedBitmapState.value?.let { bitmap ->
                Image(
                    bitmap = bitmap,
                    contentDescription = null,
                    modifier = Modifier
                        .fillMaxWidth()
                        .clip(RoundedCornerShape(16.dp))
                        .noEffectClickable(enabled = !isPublishing.value) { menuExpanded.value = true },
                    contentScale = ContentScale.Fit
                )
            }
            // Anchored to the artwork Box. PublishDropdownItems gets both launchers and
            // menuExpanded, and their results go to the crop route through uCropContract.
            DropdownMenu(
                expanded = menuExpanded.value,
                onDismissRequest = { menuExpanded.value = false }
            ) {
                PublishDropdownItems(sharedViewModel, cameraLauncher, galleryLauncher, menuExpanded)
            }
        }

        OutlinedTextField(
            value = title,
            onValueChange = {
                if (it.length <= titleMaxLength) {
                    // Applied as a data class copy of the post. Pasting 25 characters, for
                    // example, fails the check and leaves the title unchanged with no toast,
                    // unlike the text field. If the post is null at that moment, the safe call
                    // assigns null again.
                    sharedViewModel.currentPublishingPost =
                        sharedViewModel.currentPublishingPost?.copy(title = it)
                }
            },
            modifier = Modifier.fillMaxWidth(),
            enabled = !isPublishing.value,
            placeholder = { PublishAddTitleText(context) },
            singleLine = true
        )

        OutlinedTextField(
            value = text,
            onValueChange = {
                if (it.length <= contentMaxLength) {
                    // An input of 400 characters is accepted; 401 characters takes the else
                    // branch, shows the toast and keeps the old text.
                    sharedViewModel.currentPublishingPost =
                        sharedViewModel.currentPublishingPost?.copy(text = it)
                } else {
                    sharedViewModel.toast(context.getString(R.string.content_max_length, contentMaxLength))
                }
            },
            modifier = Modifier
                .fillMaxWidth()
                .height(120.dp),
            enabled = !isPublishing.value,
            placeholder = { Text(stringResource(R.string.say_something)) }
        )

        FlowRow(
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            // Chips for the tags on the post, placed before the add entry in the same flow row so
            // they wrap together.
            TagSheetContent(tags, isPublishing.value, sharedViewModel).run { Content() }
            Text(
                text = "#" + stringResource(R.string.add_tags),
                color = textDefaultColor,
                fontSize = 13.sp,
                fontFamily = sourceHanMedium,
                modifier = Modifier.noEffectClickable(enabled = !isPublishing.value) {
                    // Opens the overlay owned by PublishScreen; the tags chosen there reach this
                    // row through currentPublishingPost.
                    showTagSheet.value = true
                }
            )
        }

        // The label shows the current choice, and a tap opens the bottom sheet at the end of this
        // function.
        Text(
            text = stringResource(if (publicVisible) R.string.public_visible else R.string.private_only),
            color = textDefaultColor,
            fontSize = 13.sp,
            fontFamily = sourceHanMedium,
            modifier = Modifier.noEffectClickable(enabled = !isPublishing.value) {
                showVisibleSheet.value = true
            }
        )

        PublishSwitchRow(stringResource(R.string.allow_remix), remixable, !isPublishing.value) {
            // Remix permission is stored in the post itself.
            sharedViewModel.currentPublishingPost =
                sharedViewModel.currentPublishingPost?.copy(remixable = it)
        }

        PublishSwitchRow(stringResource(R.string.save_to_photos), publishViewModel.saveToGallery, !isPublishing.value) {
            // Save-to-photos is kept on publishViewModel, not in the post, so it is not part of
            // the shared post state.
            publishViewModel.saveToGallery = it
        }

        // The draft button and BottomAction split the row 1:2 after the 12 dp gap. For example, a
        // 328 dp row leaves 316 dp, giving about 105 dp for the draft button and 211 dp for
        // publishing.
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(12.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Box(
                modifier = Modifier
                    .weight(1f)
                    .height(44.dp)
                    .clip(RoundedCornerShape(22.dp))
                    .background(Color.White)
                    .noEffectClickable(enabled = !isPublishing.value) { publish(true) },
                contentAlignment = Alignment.Center
            ) {
                Text(
                    text = stringResource(R.string.draft),
                    color = textDefaultColor,
                    fontSize = 14.sp,
                    fontFamily = sourceHanMedium
                )
            }
            // Passed with submitJob set to null. Both the in-paint and the confirm callbacks start
            // a non-draft publish, while the back request only pops the route.
            BottomAction(
                modifier = Modifier
                    .weight(2f)
                    .heightIn(min = 56.dp)
                    .clip(RoundedCornerShape(28.dp))
                    .background(textDefaultColor),
                isPublishing = isPublishing.value,
                submitJob = null,
                onPublishInPaintRequest = { publish(false) },
                onBackRequest = { navController.popBackStack() },
                onConfirmRequest = { publish(false) },
                context = context,
                publishViewModel = publishViewModel
            )
        }
    }

    if (showVisibleSheet.value) {
        // Composed only while the flag is set; a dismiss gesture clears it, and the sheet content
        // receives the same state.
        ModalBottomSheet(
            onDismissRequest = { showVisibleSheet.value = false },
            containerColor = Color.White
        ) {
            PublishScreenModalContent(sharedViewModel, publishViewModel, showVisibleSheet)
        }
    }
}

// A labelled switch of the publish page.
@Composable
private fun PublishSwitchRow(label: String, checked: Boolean, enabled: Boolean, onCheckedChange: (Boolean) -> Unit) {
    // Holds no state of its own: checked comes from the caller, so the switch moves only when
    // onCheckedChange writes the new value back to whatever the caller reads.
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(
            text = label,
            color = textDefaultColor,
            fontSize = 13.sp,
            fontFamily = sourceHanMedium
        )
        Switch(checked = checked, enabled = enabled, onCheckedChange = onCheckedChange)
    }
}
