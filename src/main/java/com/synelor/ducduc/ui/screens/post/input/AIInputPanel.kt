/*
 * Renders the AI input area under a post detail: a row of three tabs (GIFify, Remix, Brainstorm),
 * then either a picture picker with a Next button or the chosen tab's panel with a generate
 * button. PostDetailViewModel supplies the post, the chosen element, the templates and each tab's
 * lock state. SharedViewModel supplies the logged-in user, toasts, uploads and the remix-panel
 * flag. The picker writes selectedIndex, and Next copies that element into the view model and sets
 * isAiImageCurrentPictureSelected, which swaps the picker for the tab panel. The generate click
 * runs in a coroutine that checks and sets the tab lock, builds references (uploading local remix
 * media first), requests a creation and records the returned task id.
 */
package com.synelor.ducduc.ui.screens.post.input

import android.net.Uri
import android.util.Log
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavController
import com.synelor.ducduc.AIIMAGE_TAB_INDEX_BRAINSTORM
import com.synelor.ducduc.AIIMAGE_TAB_INDEX_GIFIFY
import com.synelor.ducduc.AIIMAGE_TAB_INDEX_REMIX
import com.synelor.ducduc.R
import com.synelor.ducduc.SceneToOpenAIMagic
import com.synelor.ducduc.cache.CreationCacheManager
import com.synelor.ducduc.cache.GlobalCacheManager
import com.synelor.ducduc.network.request.FusionReference
import com.synelor.ducduc.network.response.PostElement
import com.synelor.ducduc.network.response.Template
import com.synelor.ducduc.ui.SharedViewModel
import com.synelor.ducduc.ui.components.common.SelectableButton
import com.synelor.ducduc.ui.components.common.SelectableTextButton
import com.synelor.ducduc.ui.fonts.rubikMedium
import com.synelor.ducduc.ui.screens.magicpublish.MagicPublishViewModel
import com.synelor.ducduc.ui.screens.magicpublish.panel.bottom.AIMagicButton
import com.synelor.ducduc.ui.screens.post.comment.CommentReplyType
import com.synelor.ducduc.ui.screens.post.detail.PostDetailViewModel
import com.synelor.ducduc.ui.theme.commonButtonColor
import com.synelor.ducduc.ui.theme.textMainColor
import com.synelor.ducduc.ui.utils.creator.AIParamsCreator
import com.synelor.ducduc.ui.utils.navigation.GlobalNavigator
import com.synelor.ducduc.utils.navigateSafely
import com.synelor.ducduc.utils.reportGenerateButton
import kotlinx.coroutines.launch

/**
 * Needs viewModel.aiMagicPost to be set, because it is read with !! on every composition; if that
 * post has null elements, nothing is drawn. Passing initialPictureSelected as true skips the
 * picker and opens the tab panel directly.
 */
@Composable
fun AIInputPanel(
    navController: NavController,
    viewModel: PostDetailViewModel,
    sharedViewModel: SharedViewModel,
    magicPublishViewModel: MagicPublishViewModel = hiltViewModel(),
    initialPictureSelected: Boolean = false
) {
    // The comment being replied to takes precedence over the current post
    fun getRelatePostId(viewModel: PostDetailViewModel): String? {
        // Example: with post p1 and reply target c1 this gives c1; with no reply target it gives
        // p1, and null when no post is loaded.
        var relatePostId = viewModel.currentPost?.uid
        if (viewModel.replyToCommentObj != null) {
            relatePostId = viewModel.replyToCommentObj!!.uid
        }
        return relatePostId
    }

    // Without a reply target the parent is the current post. Replying to a root comment uses that
    // comment's uid; any other reply type uses the target's parentId, so a reply to a nested
    // comment is filed under that comment's own parent.
    fun getParentId(viewModel: PostDetailViewModel): String? {
        var parentId = viewModel.currentPost?.uid
        if (viewModel.replyToCommentObj != null) {
            parentId = if (viewModel.replyType == CommentReplyType.ReplyRoot) {
                viewModel.replyToCommentObj!!.uid
            } else {
                viewModel.replyToCommentObj!!.parentId
            }
        }
        return parentId
    }

    // Returns the reply target's uid, or an empty string rather than null when there is none;
    // unlike the two helpers above, it never falls back to the current post.
    fun getCarriagePostId(viewModel: PostDetailViewModel): String? {
        return if (viewModel.replyToCommentObj != null) {
            viewModel.replyToCommentObj!!.uid
        } else {
            ""
        }
    }

    // Builds the deeplink for a second creation from the chosen element. The last argument is
    // video-no-template only when the element's type is exactly video; it is no-template for any
    // other type, including a null element.
    fun aiMagicDeeplink(viewModel: PostDetailViewModel) =
        AIParamsCreator.generateAIMagicDeeplink(
            viewModel.currentPost?.uid,
            viewModel.aiMagicPostElement?.assetId,
            getRelatePostId(viewModel),
            viewModel.aiMagicPostElement?.uid,
            getCarriagePostId(viewModel),
            getParentId(viewModel),
            viewModel.aiMagicPostElement?.imageUrl,
            "aimagic_mode_second_creation",
            if (viewModel.aiMagicPostElement?.type == "video") "video-no-template" else "no-template"
        )

    // Brainstorm has no in-panel flow. Logged-out users go to the phone login route, and logged-in
    // users leave for the AI magic screen with the deeplink for the current element.
    fun handleBrainStormClick(isLogin: Boolean, navController: NavController, viewModel: PostDetailViewModel) {
        if (!isLogin) {
            navController.navigateSafely("PHONE_LOGIN")
        } else {
            GlobalNavigator.navigateAIMagicSafely(
                navController,
                SceneToOpenAIMagic.PostDetail,
                aiMagicDeeplink(viewModel)
            )
        }
    }

    // Throws if aiMagicPost is null, so callers must set it before showing this panel.
    val post = viewModel.aiMagicPost!!

    if (post.elements != null) {
        // Copies the elements and counts those flagged isAI. Example: three elements with one AI
        // element give a list of 3 and a count of 1. Both are recomputed on each composition,
        // while the remembered counters below keep the values from the first one.
        val elementList = mutableListOf<PostElement>()
        var aiElementCount = 0
        post.elements!!.forEach {
            elementList.add(it)
            if (it.isAI) {
                aiElementCount += 1
            }
        }

        // The generate click runs in this scope, so leaving the composition cancels a pending
        // upload or request.
        val scope = rememberCoroutineScope()

        // Opens on Remix when the shared view model asks for the remix panel and on GIFify
        // otherwise; remember keeps the user's later choice across recompositions.
        val aiImageTabSelectedIndex = remember {
            mutableIntStateOf(if (sharedViewModel.isShowPostDetailRemixPanel()) AIIMAGE_TAB_INDEX_REMIX else AIIMAGE_TAB_INDEX_GIFIFY)
        }

        // Once true, the picker is hidden and the tab panel with the generate button is shown
        // instead.
        val isAiImageCurrentPictureSelected = remember {
            mutableStateOf(initialPictureSelected)
        }

        // This function only reads it after creation, so it stays at the element count from the
        // first composition; it decides whether the tab row and the picker appear.
        val totalItemCount = remember { mutableIntStateOf(elementList.count()) }
        // Starts at the AI element count when the initial tab is 1, otherwise at the total count.
        // Tab clicks update it afterwards.
        val aiButtonEnabelCount = remember {
            // Example: with 3 elements of which 1 is AI, opening on Remix gives 1 and opening on
            // GIFify gives 3. A value of 0 dims Next and makes it show a toast instead of
            // advancing.
            mutableIntStateOf(if (aiImageTabSelectedIndex.intValue == AIIMAGE_TAB_INDEX_REMIX) aiElementCount else elementList.count())
        }
        var aiTabPosition = 0

        val isLogin = sharedViewModel.me != null

        // Position in elementList chosen in the picker, starting at the first element; Next reads
        // it when storing the element.
        val selectedIndex = remember { mutableIntStateOf(0) }

        val context = LocalContext.current

        val focusRequester = remember { FocusRequester() }

        // A plain local reassigned before each tab button in the order GIFify, Remix, Brainstorm,
        // so each button's color check compares the selected index with its own tab index.
        aiTabPosition = AIIMAGE_TAB_INDEX_GIFIFY
        // The tab row and divider appear only when the post had at least one element.
        if (totalItemCount.intValue > 0) {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(start = 10.dp, top = 0.dp, end = 10.dp, bottom = 10.dp),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.Top,
            ) {
                // One size, shape and border for all three tabs keeps them equal across the
                // SpaceBetween row.
                val sharedModifier = Modifier
                    .width(109.dp)
                    .height(30.dp)
                    .clip(RoundedCornerShape(15.dp))
                    .border(1.dp, Color(0x1A101010), RoundedCornerShape(15.dp))

                val sharedFontSize = 10.sp

                // GIFify accepts every element, so the enabled count becomes the total count.
                SelectableTextButton(
                    onClick = {
                        aiImageTabSelectedIndex.intValue = AIIMAGE_TAB_INDEX_GIFIFY
                        aiButtonEnabelCount.intValue = totalItemCount.intValue
                    },
                    text = stringResource(R.string.input_ai_gifify),
                    fontSize = sharedFontSize,
                    color = if (aiImageTabSelectedIndex.intValue ==  aiTabPosition) Color.White else textMainColor,
                    backgroundColor = if (aiImageTabSelectedIndex.intValue ==  aiTabPosition) textMainColor else Color.Transparent,
                    modifier = sharedModifier
                )
                // From here on, color checks in this row compare against the Remix index.
                aiTabPosition = AIIMAGE_TAB_INDEX_REMIX
                // Remix works only on elements flagged isAI, so the enabled count becomes the AI
                // count; a post with no AI elements leaves Next dimmed on this tab.
                SelectableTextButton(
                    onClick = {
                        aiImageTabSelectedIndex.intValue = AIIMAGE_TAB_INDEX_REMIX
                        aiButtonEnabelCount.intValue = aiElementCount
                    },
                    text = stringResource(R.string.input_ai_remix),
                    fontSize = sharedFontSize,
                    color = if (aiImageTabSelectedIndex.intValue ==  aiTabPosition) Color.White else textMainColor,
                    backgroundColor = if (aiImageTabSelectedIndex.intValue ==  aiTabPosition) textMainColor else Color.Transparent,
                    modifier = sharedModifier
                )
                aiTabPosition = AIIMAGE_TAB_INDEX_BRAINSTORM
                // Brainstorm navigates at once when there is nothing to pick (a single element) or
                // a picture is already chosen. Otherwise it only selects the tab, so the picker
                // shows first and Next does the navigation. Either way it enables all elements.
                SelectableTextButton(
                    onClick = {
                        if (totalItemCount.intValue == 1 || isAiImageCurrentPictureSelected.value) {
                            handleBrainStormClick(isLogin, navController, viewModel)
                        } else {
                            aiImageTabSelectedIndex.intValue = AIIMAGE_TAB_INDEX_BRAINSTORM
                        }
                        aiButtonEnabelCount.intValue = totalItemCount.intValue
                    },
                    text = stringResource(R.string.input_ai_brainstorm),
                    fontSize = sharedFontSize,
                    color = if (aiImageTabSelectedIndex.intValue ==  aiTabPosition) Color.White else textMainColor,
                    backgroundColor = if (aiImageTabSelectedIndex.intValue ==  aiTabPosition) textMainColor else Color.Transparent,
                    modifier = sharedModifier
                )
            }

            // Thin divider between the tab row and the content below it.
            Spacer(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(1.dp)
                    .background(textMainColor.copy(alpha = 0.1f))
            )
        }

        // Resolved here because stringResource is composable and cannot be called inside the
        // onClick lambda.
        val notSupportPicturesTip = stringResource(R.string.input_tips_not_support_pictures)

        Log.e("DisposableEffect","重组   isAiImageCurrentPictureSelected : ${isAiImageCurrentPictureSelected.value}")
        Log.e("DisposableEffect","重组   totalItemCount : ${totalItemCount.intValue}")

        // The picker shows only for more than one element with no picture chosen yet. Example: a
        // single-element post, or one whose picture is already chosen, goes straight to the tab
        // panel.
        if (totalItemCount.intValue > 1 && !isAiImageCurrentPictureSelected.value) {
            // selectedIndex is passed as state so the picker can change it; the onClick callback
            // here ignores its argument.
            AIImageSelectPicturePanel(
                elementList,
                totalItemCount.intValue,
                selectedIndex,
                onClick = { _ -> },
                aiImageTabSelectedIndex.intValue
            )

            SelectableButton(
                onClick = {
                    if (aiButtonEnabelCount.intValue > 0) {
                        // The bounds check matters because the list is rebuilt on each composition
                        // while the index is remembered.
                        if (selectedIndex.value < elementList.size) {
                            viewModel.updateAiMagicPostElement(elementList[selectedIndex.value])
                        }
                        // Brainstorm navigates away right after storing the element; the other
                        // tabs stay here and switch to their panel by marking the picture as
                        // chosen.
                        if (aiImageTabSelectedIndex.intValue == AIIMAGE_TAB_INDEX_BRAINSTORM) {
                            handleBrainStormClick(isLogin, navController, viewModel)
                        } else {
                            isAiImageCurrentPictureSelected.value = true
                        }
                    } else {
                        sharedViewModel.toast(notSupportPicturesTip)
                    }
                },
                iconRes = 0,
                iconSize = 17.dp,
                text = stringResource(R.string.input_button_next),
                fontSize = 16.sp,
                textColor = textMainColor,
                fontFamily = rubikMedium,
                backgroundColor = commonButtonColor,
                modifier = Modifier
                    .fillMaxWidth()
                    .height(65.dp)
                    .padding(horizontal = 10.dp, vertical = 10.dp)
                    .clip(RoundedCornerShape(25.dp))
                    .alpha(
                        if (aiButtonEnabelCount.intValue > 0) 1f else 0.2f
                    )
            )
        } else {

            // Without a chosen element there is nothing for the tab panels to work on, so the
            // function emits nothing more.
            if (viewModel.aiMagicPostElement == null) {
                return
            }

            // The GIFify panel gets a copy, so reassigning its properties leaves the view model's
            // element unchanged.
            val currentPostElement = viewModel.aiMagicPostElement!!.copy()
            // Brainstorm has no branch here, so no tab-specific panel is drawn for it.
            when (aiImageTabSelectedIndex.intValue) {
                AIIMAGE_TAB_INDEX_GIFIFY -> {
                    AIImageGIFifyPanel(navController, currentPostElement, viewModel)
                }
                AIIMAGE_TAB_INDEX_REMIX -> {
                    AIImageRemixPanel(navController, aiButtonEnabelCount.intValue > 0, viewModel, sharedViewModel)
                }
            }
            // Template shown on the generate button: the chosen GIF template on GIFify, otherwise
            // the selected remix element's template. Any tab other than GIFify therefore needs a
            // selected remix element, or the !! throws.
            val createButtonTemplate: Template? = if (aiImageTabSelectedIndex.intValue == AIIMAGE_TAB_INDEX_GIFIFY) {
                viewModel.selectedGifTemplate
            } else {
                viewModel.selectedRemixPostElement!!.template
            }

            // hasInput, isLock and lockTipId are read on every composition, so the button follows
            // the current tab's lock pair (locked flag, tip string id) in
            // aiGenerateButtonLockStatus.
            AIMagicButton(
                sharedViewModel = sharedViewModel,
                onClick = {
                    var referenceMap: Map<String, FusionReference> = mutableMapOf()
                    var referencesList = mutableListOf<FusionReference>()
                    var taskId = ""
                    scope.launch {
                        // Only GIFify and Remix generate here; on any other tab the click goes
                        // straight to the reset steps at the end.
                        if (aiImageTabSelectedIndex.intValue == AIIMAGE_TAB_INDEX_GIFIFY) {
                            if (viewModel.selectedGifTemplate != null) {
                                // If the tab's lock flag is already set, the click shows that
                                // tab's tip and returns, which also skips the reset steps.
                                // Otherwise the lock is set before the request, so later taps stop
                                // at this check.
                                viewModel.aiGenerateButtonLockStatus[aiImageTabSelectedIndex.intValue]?.let {
                                    if (it.first) {
                                        sharedViewModel.toast(R.string.post_detail_lock_tips_giffy_input_not_change)
                                        return@launch
                                    }
                                }
                                viewModel.lockAIGenerateButton(
                                    AIIMAGE_TAB_INDEX_GIFIFY,
                                    R.string.post_detail_lock_tips_giffy_input_not_change
                                )
                                val template = viewModel.selectedGifTemplate!!
                                val imageUrl =
                                    viewModel.aiMagicPostElement!!.imageUrl
                                // GIFify sends one image reference, the element's imageUrl, which
                                // createFusionMapFormInputItems combines with the template into
                                // the keyed map the request takes.
                                val mediaElement = FusionReference("image", imageUrl)
                                referencesList.add(mediaElement)
                                referenceMap =
                                    AIParamsCreator.createFusionMapFormInputItems(
                                        template,
                                        referencesList
                                    )
                                // A null result becomes an empty task id, which skips the
                                // bookkeeping below.
                                taskId = magicPublishViewModel.secondCreationPostWithTemplate(
                                    entryPointPostId = viewModel.currentPost!!.uid,
                                    relatedAssetId = viewModel.aiMagicPostElement?.assetId,
                                    relatedPostId = getRelatePostId(viewModel),
                                    relatedElementId = viewModel.aiMagicPostElement?.uid,
                                    carriagePostId = getCarriagePostId(viewModel),
                                    parentId = getParentId(viewModel),
                                    templateId = template.uid,
                                    references = referenceMap,
                                    ratio = template.defaultRatio,
                                    mode = "gifify"
                                ) ?: ""

                                // Reported after the request returns, whether or not a task id
                                // came back.
                                reportGenerateButton("post_detail_page", "gifify")

                            }
                        } else if (aiImageTabSelectedIndex.intValue == AIIMAGE_TAB_INDEX_REMIX && viewModel.selectedRemixPostElement != null) {

                            val aiRemixElement = viewModel.selectedRemixPostElement!!

                            // A remix element without a template does nothing beyond the reset
                            // steps at the end.
                            if (aiRemixElement.template != null) {
                                viewModel.aiGenerateButtonLockStatus[aiImageTabSelectedIndex.intValue]?.let {
                                    if (it.first) {
                                        sharedViewModel.toast(R.string.post_detail_lock_tips_remix_input_not_change)
                                        return@launch
                                    }
                                }

                                val template = aiRemixElement.template!!
                                var promptPrefix = ""
                                val localMediaUriMap = mutableMapOf<String, Uri>()
                                var notFillInputsCount = 0
                                // Sorts each material. Text, image and video become references,
                                // except local image or video, which is queued for upload under a
                                // key made from its type and position. A prompt sets the prefix,
                                // and each input counts as unfilled. Example: materials [prompt,
                                // local image, input] give a prefix from the first, image1 to
                                // upload and one unfilled input.
                                aiRemixElement.materials!!.forEachIndexed { index, item ->
                                    val mediaKey = if (item.type == "video") {
                                        "video" + "$index"
                                    } else {
                                        "image" + "$index"
                                    }

                                    if (item.type == "text" || item.type == "image" || item.type == "video") {
                                        Log.e("AIInputPanel", item.toString())

                                        val mediaType = item.type
                                        var mediaUrl = item.imageUrl
                                        // The URL field depends on the type: text uses its text,
                                        // video its videoUrl and image its imageUrl.
                                        if (mediaType == "text") {
                                            mediaUrl = item.text
                                        } else if (mediaType == "video") {
                                            mediaUrl = item.videoUrl
                                        }

                                        // A local image or video with a null localUri is neither
                                        // uploaded nor added as a reference.
                                        if ((item.type == "image" || item.type == "video") && item.isLocal) {
                                            item.localUri?.let {
                                                localMediaUriMap[mediaKey] = it
                                            }
                                        } else {
                                            // Remote items need a non-null type and URL here, or
                                            // the !! throws.
                                            referencesList.add(FusionReference(mediaType!!, mediaUrl!!))
                                        }
                                    } else if (item.type == "prompt") {
                                        // If there are several prompt materials, the last one
                                        // wins.
                                        promptPrefix = item.text!!
                                    } else if (item.type == "input") {
                                        notFillInputsCount += 1
                                    }
                                }

                                // Any unfilled input ends the click before the lock is set and
                                // skips the reset steps, so the user can fill it in and tap again.
                                if (notFillInputsCount > 0) {
                                    sharedViewModel.toast(R.string.please_fill_in_the_template)
                                    return@launch
                                } else {
                                    viewModel.lockAIGenerateButton(
                                        AIIMAGE_TAB_INDEX_REMIX,
                                        R.string.post_detail_lock_tips_remix_input_not_change
                                    )
                                }

                                Log.e("AIInputPanel", "imagesToUpload:   $localMediaUriMap")

                                // Suspends until the upload finishes. A failed upload throws; it
                                // ends the click without a request and releases the lock.
                                val remoteUrlMap = try {
                                    sharedViewModel.uploadImages(localMediaUriMap, context)
                                } catch (e: Exception) {
                                    viewModel.unlockAIGenerateButton(AIIMAGE_TAB_INDEX_REMIX)
                                    sharedViewModel.toast(R.string.upload_failed)
                                    return@launch
                                }

                                Log.e("AIInputPanel", "uploadedPaths:   $remoteUrlMap")

                                // Uploaded media are appended after every remote reference, typed
                                // by key prefix: a key starting with video is a video, and any
                                // other key is an image.
                                remoteUrlMap?.forEach { key, uploadPath ->
                                    val mediaType = if (key.startsWith("video")) {
                                        "video"
                                    } else {
                                        "image"
                                    }
                                    referencesList.add(FusionReference(mediaType, uploadPath))
                                }

                                Log.e("AIInputPanel", referencesList.toString())
                                Log.e("AIInputPanel", viewModel.selectedRemixPostElement!!.materials.toString())

                                // When the shared view model asks for the remix panel, the request
                                // carries inspiration as its source; otherwise the source is
                                // empty.
                                val isShowRemixOrInspire = sharedViewModel.isShowPostDetailRemixPanel()
                                val suggestId = if (isShowRemixOrInspire) "inspiration" else ""

                                // A fixed template gets the references mapped into its keyed
                                // inputs; a freestyle template gets the plain reference list plus
                                // the prompt prefix instead.
                                if (!template.freestyle) {
                                    referenceMap =
                                        AIParamsCreator.createFusionMapFormInputItems(
                                            template, referencesList
                                        )

                                    taskId = magicPublishViewModel.secondCreationPostWithTemplate(
                                        entryPointPostId = viewModel.currentPost!!.uid,
                                        relatedAssetId = viewModel.aiMagicPostElement?.assetId,
                                        relatedPostId = getRelatePostId(viewModel),
                                        relatedElementId = viewModel.aiMagicPostElement?.uid,
                                        carriagePostId = getCarriagePostId(viewModel),
                                        parentId = getParentId(viewModel),
                                        templateId = template.uid,
                                        references = referenceMap,
                                        ratio = template.defaultRatio,
                                        source = suggestId,
                                        mode = "remix"
                                    ) ?: ""
                                } else {
                                    taskId = magicPublishViewModel.secondCreationPostWithNoTemplate(
                                        entryPointPostId = viewModel.currentPost!!.uid,
                                        relatedAssetId = viewModel.aiMagicPostElement?.assetId,
                                        relatedPostId = getRelatePostId(viewModel),
                                        relatedElementId = viewModel.aiMagicPostElement?.uid,
                                        carriagePostId = getCarriagePostId(viewModel),
                                        parentId = getParentId(viewModel),
                                        templateId = template.uid,
                                        references = referencesList,
                                        ratio = template.defaultRatio,
                                        prompt = promptPrefix,
                                        source = suggestId,
                                        mode = "remix"
                                    ) ?: ""
                                }

                                reportGenerateButton("post_detail_page", "remix")
                            }
                        }

                        // A non-empty task id adds a post-detail preview item and marks the
                        // creation as running. The currency refresh runs in a separate coroutine,
                        // so this one does not wait for it.
                        if (taskId.isNullOrEmpty() == false) {
                            GlobalCacheManager.addPostDetailNewTaskPreviewItem(taskId)

                            CreationCacheManager.addRunningCreationsElement(taskId, true)

                            scope.launch {
                                sharedViewModel.updateCurrency()
                            }
                        }
                        // Reached by every click not stopped early, whether or not a task id came
                        // back: it asks for the comment panel again and restores the input bar.
                        sharedViewModel.needShowCommentPanel = true

                        viewModel.retoreInputBarWhenCommentClick()
                    }
                },
                hasInput = aiButtonEnabelCount.intValue > 0,
                createButtonTemplate,
                isLock = viewModel.aiGenerateButtonLockStatus[aiImageTabSelectedIndex.intValue]?.first == true,
                lockTipId = viewModel.aiGenerateButtonLockStatus[aiImageTabSelectedIndex.intValue]?.second ?: 0
            )
        }
    }
}
