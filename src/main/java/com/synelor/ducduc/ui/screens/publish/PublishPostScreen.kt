/*
 * Composes the screen for writing and publishing a post: a header with back and publish controls,
 * above a grid area that edits the text and images held in SharedViewModel. This composable keeps
 * local state holders for the text, the publishing flag and a toast message. It passes those same
 * holders to helpers such as PublishPostGridContent, handlePublishResult and clearPageState. On
 * entry, effects make sure a request object exists, add placeholders for AI drawing tasks that
 * have returned, and start an image check after images are picked. Leaving with anything entered
 * opens a dialog that either saves a draft through the same publish path or discards the page.
 */
package com.synelor.ducduc.ui.screens.publish

import android.content.Context
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavController
import com.google.gson.Gson
import com.synelor.ducduc.R
import com.synelor.ducduc.SELECTIMAGE_JOINTYPE_HOME
import com.synelor.ducduc.SceneToShowPostElement
import com.synelor.ducduc.cache.GlobalCacheManager
import com.synelor.ducduc.feature.task.CreationTaskChecker
import com.synelor.ducduc.network.request.PushPostOrCommentRequest
import com.synelor.ducduc.network.response.PostElement
import com.synelor.ducduc.ui.NavigateViewModel
import com.synelor.ducduc.ui.NavigationItem
import com.synelor.ducduc.ui.SharedViewModel
import com.synelor.ducduc.ui.components.atoms.CommonLayout
import com.synelor.ducduc.ui.components.atoms.CustomDialog2
import com.synelor.ducduc.ui.fonts.sourceHanMedium
import com.synelor.ducduc.ui.localNavigationBarHeight
import com.synelor.ducduc.ui.localStatusBarHeight
import com.synelor.ducduc.ui.modifiers.noEffectClickable
import com.synelor.ducduc.ui.screens.task.TaskViewModel
import com.synelor.ducduc.ui.theme.commonGrayColor
import com.synelor.ducduc.ui.theme.textDefaultColor
import com.synelor.ducduc.ui.theme.textMainColor
import com.synelor.ducduc.ui.utils.navigation.GlobalNavigator
import com.synelor.ducduc.utils.GlobalHolder
import com.synelor.ducduc.utils.XMaxLog
import com.synelor.ducduc.utils.navigateSafely
import com.synelor.ducduc.utils.reportPushPage
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

private const val contentMaxLength = 400

/**
 * Each ViewModel defaults to a hiltViewModel() instance scoped to the current navigation back
 * stack entry, so helpers receiving them share state with the rest of that entry.
 */
@Composable
fun PublishPostScreen(
    navController: NavController,
    padding: Dp = 0.dp,
    postViewModel: PublishPostViewModel = hiltViewModel(),
    sharedViewModel: SharedViewModel = hiltViewModel(),
    taskViewModel: TaskViewModel = hiltViewModel(),
    navigateViewModel: NavigateViewModel = hiltViewModel()
) {
    // Kept as a state object, not only a delegated var, so the helpers given isPublishingState can
    // read and reset the same flag that drives the button label and back handling.
    val isPublishingState = remember { mutableStateOf(false) }
    var isPublishing by isPublishingState
    // Seeded once from the text on currentPublishPostInfo, so a screen reopened with a held
    // request restores its text; with no request, it starts as an empty string.
    val contentState = remember {
        mutableStateOf(sharedViewModel.currentPublishPostInfo?.text ?: "")
    }
    var content by contentState
    val coroutineScope = rememberCoroutineScope()
    val context = LocalContext.current
    // Shared with the result, failure and grid helpers, which can write a message into it.
    val toastMessage = remember { mutableStateOf("") }

    // Drives the save-draft dialog's visibility; it is set by the back gesture and the back icon
    // when there is something to lose.
    var showDeleteDialog = remember { mutableStateOf(false) }

    val backgroundIOScope = CoroutineScope(Dispatchers.IO + SupervisorJob())

    // Binds the file-level clearPageState overload to this screen's ViewModels, context and
    // content state, so every exit path clears the same holders.
    fun clearPageState() {
        clearPageState(sharedViewModel, postViewModel, context, contentState)
    }

    // Publishes the request on currentPublishPostInfo, as a draft when isDraft is true. The !!
    // needs that request to exist, which the first LaunchedEffect provides. The emptiness check
    // reads the request's own text, not the local content state. Text of "  " with one image is
    // published, while blank text with no images only shows the add-text toast.
    fun publishContent(isDraft: Boolean) {
        XMaxLog.e("SharedViewModel","publishPost=currentPublishPostInfo"+ Gson().toJson(sharedViewModel.currentPublishPostInfo))
        val currentPost = sharedViewModel.currentPublishPostInfo!!
        if (!currentPost.text.isNullOrBlank() || sharedViewModel.currentPublishImageList.isNotEmpty()) {
            coroutineScope.launch {
                // Set inside the coroutine, so the label shows the posting string and the publish
                // click handler gets false until the flag is reset.
                isPublishing = true
                try {
                    val resp = sharedViewModel.publishPost(context, isDraft, currentPost)
                    // launch returns at once, so after a successful call the finally block may
                    // clear isPublishing before or while this handler runs on Main.
                    // handlePublishResult receives isPublishingState and can change it too.
                    launch(Dispatchers.Main) {
                        handlePublishResult(coroutineScope, resp, isDraft, context, sharedViewModel, navController, postViewModel, isPublishingState, toastMessage, contentState, navigateViewModel)
                    }
                } catch (e: Exception) {
                    // Cleared before the failure handler is started; finally clears it again, so
                    // both paths end with the flag false.
                    isPublishing = false
                    launch(Dispatchers.Main) {
                        handlePublishFailure(isDraft, context, sharedViewModel, isPublishingState, toastMessage)
                    }
                } finally {
                    isPublishing = false
                }
            }
        } else {
            sharedViewModel.toast(R.string.add_text_content_please)
        }
    }

    // Keyed on Unit, so it runs when the screen enters composition. It creates an empty request
    // carrying the interface version if none is held. It reports the page only when the image join
    // type is the home one.
    LaunchedEffect(Unit) {
        if (sharedViewModel.currentPublishPostInfo == null) {
            sharedViewModel.currentPublishPostInfo = PushPostOrCommentRequest(
                version = GlobalHolder.interfaceVersion
            )
        }
        if (sharedViewModel.modelSelectImageJoinType == SELECTIMAGE_JOINTYPE_HOME) {
            reportPushPage()
        }
    }

    //智能绘图返回，生成loading中
    LaunchedEffect(sharedViewModel.isGenerationAiReturn) {
        // Runs each time the flag changes. For each task id saved before going to AI drawing, a
        // RUNNING image placeholder is appended, with that id as both uid and taskId, unless an
        // element with that uid already exists. With ids a and b and a list already holding a,
        // only b is added. Clearing the ids and the flag keeps the next run from adding them
        // again.
        if (sharedViewModel.isGenerationAiReturn) {
            XMaxLog.d("PublishPost","taskList="+Gson().toJson(postViewModel.getOriginalCreationTaskIds()))
            postViewModel.getOriginalCreationTaskIds().forEach { taskId ->
                if (sharedViewModel.currentPublishImageList.find { it.uid == taskId} == null) {
                    sharedViewModel.currentPublishImageList = sharedViewModel.currentPublishImageList + listOf(PostElement(isAI = true, type = "image", generatedState = "RUNNING", uid = taskId, taskId = taskId))
                }
            }
            postViewModel.clearOriginalCreationTaskIds()
            sharedViewModel.isGenerationAiReturn = false
        }
    }

    // 从选择图片界面返回其状态为true
    LaunchedEffect(sharedViewModel.isCheckPushImageState) {
        if (sharedViewModel.isCheckPushImageState) {
            // Launched in the remembered scope, not the effect's own, because resetting the flag
            // below changes this effect's key and cancels its coroutine. The selection is cleared
            // right away, without waiting for the check to finish.
            coroutineScope.launch { waitForPushImageCheck(sharedViewModel, context) }
            sharedViewModel.clearSelectImage()
            sharedViewModel.isCheckPushImageState = false
        }
    }

    // When a creation task finishes, the element with the same uid is replaced in place, so list
    // order is kept. A null newImage throws here. The checker works on this page: it is what
    // finishes the AI placeholders above (the publish request carries no task id).
    CreationTaskChecker("帖子发布", true, sharedViewModel.currentPublishImageList, { uid, newImage ->
        sharedViewModel.currentPublishImageList = sharedViewModel.currentPublishImageList.map {
            if (it.uid == newImage!!.uid) newImage else it
        }
    })

    val title = context.getString(R.string.save_draft_and_exit_title)
    val message = context.getString(R.string.save_draft_and_exit_content)
    val confirmButtonText = stringResource(R.string.save_draft_and_exit_btn_confirm)
    val cancelButtonText = stringResource(R.string.save_draft_and_exit_btn_cancel)
    // Closing the dialog keeps the draft and stays on the page.
    val onDismiss = {
        XMaxLog.d("CustomDialog", "onDismiss")
        showDeleteDialog.value = false
    }
    // Discarding pops this screen and then opens the Recommend route, passing PUSHPOST to
    // navigateSafely.
    val onCancel = {
        XMaxLog.d("CustomDialog", "onCancel")
        clearPageState()
        // 取消清空草稿内容
        showDeleteDialog.value = false
        navController.popBackStack()
        navController.navigateSafely(
            NavigationItem.Recommend.route,
            "PUSHPOST"
        )

    }
    // Saving goes through publishContent with isDraft true, and any leaving after that is up to
    // handlePublishResult. The log prints currentPublishingPost, which is a different property
    // from the currentPublishPostInfo that gets published.
    val onConfirm = {
        XMaxLog.d("SharedViewModel", "onConfirm=" + Gson().toJson(sharedViewModel.currentPublishingPost))
        showDeleteDialog.value = false
        //发布
        publishContent(true)
    }
    // Always composed; whether it shows comes from showDeleteDialog.
    CustomDialog2(
        title = title,
        visible = showDeleteDialog.value,
        content = message,
        confirmText = confirmButtonText,
        cancelText = cancelButtonText,
        onDismissRequest = onDismiss,
        onCancel = onCancel,
        onConfirm = onConfirm,
        dismissible = true,
    )

    // While publishing, it only toasts. With empty content and no images, it clears the page and
    // leaves to Recommend. Otherwise it opens the dialog. The check uses isEmpty, not isBlank, so
    // text made only of spaces still opens the dialog.
    BackHandler {
        if (isPublishing) {
            sharedViewModel.toast(context.getString(R.string.go_posting))
        } else if (content.isEmpty() && sharedViewModel.currentPublishImageList.isEmpty()) {
            clearPageState()
            navController.popBackStack()
            navController.navigateSafely(NavigationItem.Recommend.route, "PUSHPOST")
        } else {
            showDeleteDialog.value = true
        }
    }

    DisposableEffect(Unit) {
        onDispose {
        }
    }

    CommonLayout(modifier = Modifier.background(commonGrayColor)) {
        // Called inside composition, so it is repeated on each recomposition of this content,
        // marking the publish post scene as current.
        GlobalNavigator.updateSceneToShowPostElement(SceneToShowPostElement.PublishPost)
        // Top and bottom padding come from the status bar and navigation bar height locals,
        // keeping the header and grid clear of the system bars.
        Column(
            modifier = Modifier
                .fillMaxSize()
                .background(color = Color(0xFFFAFAFA))
                .padding(
                    top = localStatusBarHeight.current,
                    bottom = localNavigationBarHeight.current
                )
        ) {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(50.dp)
                    .padding(horizontal = 16.dp),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Image(
                    painter = painterResource(R.drawable.ic_top_back),
                    contentDescription = stringResource(R.string.go_back),
                    modifier = Modifier
                        .size(34.dp)
                        .clickable {
                            // Follows the same rules as the BackHandler, so both ways back behave
                            // alike.
                            if (isPublishing) {
                                sharedViewModel.toast(context.getString(R.string.go_posting))
                            } else {
                                if (content.isEmpty() && sharedViewModel.currentPublishImageList.isEmpty()) {
                                    clearPageState()
                                    navController.popBackStack()
                                    navController.navigateSafely(NavigationItem.Recommend.route, "PUSHPOST")
                                } else {
                                    //content 不为空，弹出弹窗
                                    showDeleteDialog.value = true
                                }
                            }
                        }
                )
                Text(
                    text = stringResource(R.string.post),
                    color = textDefaultColor,
                    fontSize = 14.sp,
                    fontWeight = FontWeight.Bold,
                    fontFamily = sourceHanMedium
                )

                // Publish button for a non-draft publish. Its clickable is given !isPublishing,
                // and the label switches to the posting string while a publish runs.
                Box(
                    modifier = Modifier
                        .clip(RoundedCornerShape(24.dp))
                        .background(Color(0xFFC5FF00))
                        .padding(horizontal = 18.dp)
                        .height(34.dp)
                        .noEffectClickable(!isPublishing) {
                            //发布
                            publishContent(false)
                        },
                    contentAlignment = Alignment.Center
                ) {
                    Text(
                        text = stringResource(
                            if (isPublishing) R.string.go_posting else R.string.post_new
                        ),
                        color = textMainColor,
                        fontSize = 14.sp,
                        fontFamily = sourceHanMedium
                    )
                }
            }
            HorizontalDivider(thickness = 0.5.dp, color = Color(0x19101010))
            // weight(1f) gives the grid all the height left under the 50 dp header and the
            // divider.
            BoxWithConstraints(
                modifier = Modifier
                    .fillMaxSize()
                    .weight(1f)
            ) {
                // PublishPostGridContent returns a function of the BoxWithConstraints scope, which
                // is invoked here with this. It gets the same state holders as the header, so
                // text, publishing and toast changes are seen by both.
                PublishPostGridContent(sharedViewModel, context, postViewModel, coroutineScope, contentState, isPublishingState, toastMessage)(this)
            }
        }
    }
}
