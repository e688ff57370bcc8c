/*
 * Builds the AI creation screen and decides where a generated task goes once a modify request
 * succeeds. The screen's MagicPublishViewModel is scoped to the "magic_graph" back stack entry,
 * and one-shot values that SharedViewModel hands over (a pending prompt, modify parameters) are
 * copied into it and then cleared. Effects keep the template pager on the current template, report
 * entry and selection, prefill remix inputs and launch publishing through a guarded lambda. The
 * needLoadTemplateFromGlobal flag links start-up, forward navigation and disposal. Forward links
 * close it, start-up reloads templates only while it is set and then re-arms it, and disposal
 * resets everything only if it is still set.
 */
package com.synelor.ducduc.ui.screens.magicpublish

import android.util.Log
import androidx.activity.ComponentActivity
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.ime
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.zIndex
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavController

import com.synelor.ducduc.R
import com.synelor.ducduc.SceneToOpenAIMagic
import com.synelor.ducduc.cache.CreationCacheManager
import com.synelor.ducduc.cache.GlobalCacheManager
import com.synelor.ducduc.network.model.getCover
import com.synelor.ducduc.network.model.getDetailKind
import com.synelor.ducduc.network.model.isVideo
import com.synelor.ducduc.ui.AIMagicModifyType
import com.synelor.ducduc.ui.DialogViewModel
import com.synelor.ducduc.ui.rememberCurrentLanguageState
import com.synelor.ducduc.ui.NpcViewModel
import com.synelor.ducduc.ui.NavigationItem
import com.synelor.ducduc.ui.SharedViewModel
import com.synelor.ducduc.ui.components.common.CoinsButton
import com.synelor.ducduc.ui.fonts.rubikMedium
import com.synelor.ducduc.ui.fonts.sourceHanRegular
import com.synelor.ducduc.ui.modifiers.noEffectClickable
import com.synelor.ducduc.ui.screens.magicpublish.dialog.GenerateTaskViewModel
import com.synelor.ducduc.ui.screens.magicpublish.panel.AIMagicImageSelectHandler
import com.synelor.ducduc.ui.screens.magicpublish.panel.bottom.AIMagicButton
import com.synelor.ducduc.ui.screens.magicpublish.panel.bottom.MaterialInputBar
import com.synelor.ducduc.ui.screens.magicpublish.panel.bottom.MaterialMultiInputDialog
import com.synelor.ducduc.ui.screens.magicpublish.panel.bottom.MaterialTreePanel
import com.synelor.ducduc.ui.screens.magicpublish.panel.middle.MaterialEditPanel
import com.synelor.ducduc.ui.screens.magicpublish.panel.top.TemplateSelectPanel
import com.synelor.ducduc.ui.screens.message.MessageViewModel
import com.synelor.ducduc.ui.theme.borderColor
import com.synelor.ducduc.ui.theme.textMainColor
import com.synelor.ducduc.ui.tutorial.TUTORIAL_WIDTH
import com.synelor.ducduc.ui.tutorial.TutorialObserver
import com.synelor.ducduc.ui.tutorial.TutorialViewModel
import com.synelor.ducduc.ui.utils.navigation.GlobalNavigator
import com.synelor.ducduc.utils.ReportEnterConjurePage
import com.synelor.ducduc.utils.ReportSelectTemplate
import com.synelor.ducduc.utils.reportGenerateButton
import com.synelor.ducduc.ui.screens.recommend.positionTutorial
import kotlinx.coroutines.launch

const val MAX_REFERENCES_NUM = 3
const val NOT_TEMPLATE_FORM_COMPONENT_NAME = "@NOT_TEMPLATE_FORM_COMPONENT_NAME@"
const val contentMaxLength = 1000

/**
 * Matches the mode string exactly, so a null mode or any other value counts as a first creation.
 */
internal fun isSecondCreation(mode: String?): Boolean {
    return mode == "aimagic_mode_second_creation"
}

/**
 * A modify creation is signalled only by modify parameters being present on the view model; the
 * mode argument plays no part here.
 */
internal fun isModifyCreation(magicPublishViewModel: MagicPublishViewModel): Boolean {
    return magicPublishViewModel.aiMagicModifyParams != null
}

internal fun doWhenModifyCreationSuccess(
    magicPublishViewModel: MagicPublishViewModel,
    sharedViewModel: SharedViewModel,
    taskId: String?
) {
    // Nothing happens without a task id or without modify parameters, so an ordinary creation
    // passes through here unchanged.
    if (taskId.isNullOrEmpty()) return
    val modifyParams = magicPublishViewModel.aiMagicModifyParams ?: return
    Log.w("doWhenModifyCreationSuccess", "taskId :$taskId")
    val modifyType = modifyParams.type
    Log.w("doWhenModifyCreationSuccess", "modifyParams :$modifyParams")
    Log.w(
        "doWhenModifyCreationSuccess",
        "sceneToOpenAIMagic :${sharedViewModel.sceneToOpenAIMagic}"
    )
    val postElement = modifyParams.postElement
    // 重新创作，完全一致
    if (modifyType == AIMagicModifyType.Do_TheSame) {
        if (sharedViewModel.sceneToOpenAIMagic == SceneToOpenAIMagic.PostDetail || sharedViewModel.sceneToOpenAIMagic == SceneToOpenAIMagic.MyComment) {
            // 出图预览弹窗 我的评论
            Log.w("doWhenModifyCreationSuccess", "addPostDetailNewTaskPreviewItem:  ")
            // The PostDetail and MyComment scenes count the preview items kept in
            // GlobalCacheManager. The publish page counts currentPublishImageList instead.
            if (GlobalCacheManager.getPostDetailPreviewItems().size >= 9) {
                sharedViewModel.toastDelay("数量已达上限，无法继续添加", 1000L)
            } else {
                GlobalCacheManager.addPostDetailNewTaskPreviewItem(taskId)
            }

        } else {
            // 创作页
            Log.w("doWhenModifyCreationSuccess", "addOriginalGenerationTaskId:  ")
            if (sharedViewModel.currentPublishImageList.size >= 9) {
                sharedViewModel.toastDelay("数量已达上限，无法继续添加", 1000L)
            } else {
                // The cap is checked on the publish image list, but the task id is added to the
                // view model's original generation tasks rather than to that list.
                magicPublishViewModel.addOriginalGenerationTaskId(taskId)
            }

        }
    } else {
        // Any other modify type replaces the element the request came from rather than adding a
        // new one.
        if (sharedViewModel.sceneToOpenAIMagic == SceneToOpenAIMagic.PostDetail || sharedViewModel.sceneToOpenAIMagic == SceneToOpenAIMagic.MyComment) {
            // 出图预览弹窗 我的评论
            Log.w("doWhenModifyCreationSuccess", "replacePostDetailNewTaskPreviewItem:  ")
            GlobalCacheManager.replacePostDetailNewTaskPreviewItem(taskId, postElement)
        } else {
            // The publish page is handled only when the scene is exactly PublishPost; for other
            // scenes this branch does nothing.
            if (sharedViewModel.sceneToOpenAIMagic == SceneToOpenAIMagic.PublishPost) {
                // 创作页
                Log.w(
                    "doWhenModifyCreationSuccess",
                    "currentPublishImageList: ${sharedViewModel.currentPublishImageList}"
                )
                // Without a source element nothing is removed and the task id is not recorded for
                // the publish page.
                if (postElement != null) {
                    val newList = sharedViewModel.currentPublishImageList.toMutableList()
                    // An item is dropped if either its uid or its UDID matches, so every match is
                    // removed, not just the first. The edited copy is then assigned back instead
                    // of mutating the list in place.
                    newList.removeIf { it.uid == postElement.uid || it.UDID == postElement.UDID }
                    sharedViewModel.currentPublishImageList = newList
                    magicPublishViewModel.addOriginalGenerationTaskId(taskId)
                }
            }
        }
        // This step applies to Error_Remake in every scene, on top of the scene handling above. It
        // swaps the failed element in CreationCacheManager for the running task.
        if (modifyParams.type == AIMagicModifyType.Error_Remake && postElement != null) {
            Log.w("doWhenModifyCreationSuccess", "replaceWithRunningCreationElement")
            CreationCacheManager.replaceWithRunningCreationElement(taskId, postElement)
        }
    }


}

@Composable
fun AIMagicScreen(
    navController: NavController,
    topPadding: Dp,
    templateId: String? = null,
    entryPointPostId: String? = null,
    relatedAssetId: String? = null,
    relatedPostId: String? = null,
    relatedElementId: String? = null,
    carriagePostId: String? = null,
    parentId: String? = null,
    mode: String? = null,
    sharedViewModel: SharedViewModel = hiltViewModel(),
    npcViewModel: NpcViewModel = hiltViewModel(),
    messageViewModel: MessageViewModel = hiltViewModel(LocalContext.current as ComponentActivity),
    tutorialViewModel: TutorialViewModel = hiltViewModel(),
    generateTaskViewModel: GenerateTaskViewModel = hiltViewModel(),
    dialogViewModel: DialogViewModel = hiltViewModel(),
    inputImageUrl: String? = null,
) {
    // The view model is taken from the "magic_graph" entry so every destination in that graph
    // shares one instance. getBackStackEntry throws if that route is not on the back stack.
    val targetEntry = remember(navController) { navController.getBackStackEntry("magic_graph") }
    val magicPublishViewModel = hiltViewModel<MagicPublishViewModel>(targetEntry)
    val coroutineScope = rememberCoroutineScope()
    npcViewModel.mrNpc
    val hasNpcInfo = sharedViewModel.currentRemixTargetInfo != null
    val isPublishing = magicPublishViewModel.isPublishing
    val focusManager: FocusManager = LocalFocusManager.current
    val density = LocalDensity.current
    val configuration = LocalConfiguration.current
    val screenWidth = configuration.screenWidthDp.dp
    val imeInsets = WindowInsets.ime
    val imeBottom = with(density) { imeInsets.getBottom(this).toDp() }

    var isKeyboardVisible by remember { mutableStateOf(value = false) }
    var isHidingKeyboard by remember { mutableStateOf(value = false) }
    // Starting at Int.MAX_VALUE makes the first measurement count as hiding. For example, an inset
    // of 0dp gives hiding true and visible false, then 300dp gives hiding false and visible true,
    // then 150dp gives hiding true again.
    var previousImeHeight by remember { mutableStateOf(value = Dp(value = Int.MAX_VALUE.toFloat())) }

    // 根据输入法高度判断键盘是否显示、是否正在收起
    LaunchedEffect(key1 = imeBottom) {
        isHidingKeyboard = previousImeHeight > imeBottom
        previousImeHeight = imeBottom
        isKeyboardVisible = imeBottom > 0.dp
    }

    val templateType = magicPublishViewModel.templateType

    // enabled is false, so this handler never intercepts system back. That exit pops the screen
    // without calling doBackEvent and reaches reset only through the dispose effect.
    BackHandler(enabled = false) {
        doBackEvent(navController, sharedViewModel, magicPublishViewModel)
    }

    // 判断是否跳转过来的
    val context = LocalContext.current

    LaunchedEffect(Unit) {
        // Runs once per entry into composition; only the second-creation mode seeds the brainstorm
        // image from inputImageUrl.
        if (isSecondCreation(mode)) {
            magicPublishViewModel.updateBrainStormImageUrlOnce(inputImageUrl)
        }
    }

    LaunchedEffect(sharedViewModel.tempUserPrompt) {
        // The prompt is consumed: copied into the view model, then nulled on SharedViewModel, so
        // it is applied once. A later non-null value restarts the effect.
        if (sharedViewModel.tempUserPrompt != null) {
            magicPublishViewModel.updatePrompt(sharedViewModel.tempUserPrompt ?: "")
            sharedViewModel.tempUserPrompt = null
        }
    }

    LaunchedEffect(sharedViewModel.aiMagicModifyParams) {
        // A copy of the parameters is handed to MagicPublishViewModel before SharedViewModel
        // clears its own, so later changes on either side do not reach the other.
        if (sharedViewModel.aiMagicModifyParams != null) {
            magicPublishViewModel.updateAIMagicModifyParams(sharedViewModel.aiMagicModifyParams?.copy())
            sharedViewModel.resetAiMagicModifyParams()
        }
    }

    // 加载模板
    LaunchedEffect(Unit) {
        // 强刷新
        if (magicPublishViewModel.needLoadTemplateFromGlobal) {
            // Templates are reloaded only while the flag is set. After a forward navigation closed
            // it, coming back keeps the current templates and inputs.
            magicPublishViewModel.loadAllTemplatesFromGlobal(templateId)
        }
        // Re-arming the flag after the check means a later dispose resets the screen unless
        // another forward navigation closes the flag again.
        magicPublishViewModel.restoreNeedLoadTemplateFromGlobal()
    }

    LaunchedEffect(Unit) {
        magicPublishViewModel.initAIButtonLockStatusIfNeed()
    }

    // 埋点
    LaunchedEffect(Unit) {
        // Entry is reported only when the tutorial dialog is not showing. The remix fields are
        // null when there is no remix target.
        if (!dialogViewModel.tutorialDialogVisible) {
            val detailKind = sharedViewModel.currentRemixTargetInfo?.getDetailKind()
            val remixId = sharedViewModel.currentRemixTargetInfo?.uid
            val isVideo = sharedViewModel.currentRemixTargetInfo?.isVideo()
            ReportEnterConjurePage(detailKind, remixId, isVideo)
        }
    }

    // pager
    val templates = magicPublishViewModel.templates
    // selectedIndex is -1 when there is no current template or it is missing from the list; the
    // pager then starts at page 0.
    val selectedIndex = templates.indexOfFirst { it.uid == magicPublishViewModel.curTemplate?.uid }
    val initialPage = if (selectedIndex >= 0) selectedIndex else 0
    // initialPage is used only when the state is first created, while pageCount re-reads the list
    // size on each call.
    val pagerState = rememberPagerState(
        initialPage = initialPage,
        pageCount = { templates.size }
    )

    // Runs when the current template uid changes, for example when a template is picked elsewhere,
    // and moves the pager to match.
    LaunchedEffect(key1 = magicPublishViewModel.curTemplate?.uid) {

        val newIndex =
            templates.indexOfFirst { it.uid == magicPublishViewModel.curTemplate?.uid }
        // Input restore and reporting happen only when the pager really moves. An unknown template
        // or one already on screen stops here.
        if (newIndex < 0) return@LaunchedEffect

        val current = pagerState.currentPage
        if (current == newIndex) return@LaunchedEffect

        // 只滚到目标 page，不执行连续滑动动画
        pagerState.scrollToPage(newIndex)

        val uid = magicPublishViewModel.curTemplate?.uid ?: return@LaunchedEffect

        magicPublishViewModel.restoreTemplateInput()
        // hasPrompt is reported as false when the prompt is blank or the template is freestyle.
        // For example, a freestyle template with text typed still reports no prompt.
        var isFreestyle = magicPublishViewModel.prompt.isBlank()
        if (magicPublishViewModel.curTemplate?.freestyle == true) {
            isFreestyle = true
        }

        // 埋点
        if (!dialogViewModel.tutorialDialogVisible) {
            // fromTab is null if the type has no entry or the tab index is out of range. depth is
            // the page read after scrollToPage, so it equals newIndex.
            ReportSelectTemplate(
                templateId = uid,
                fromTab = magicPublishViewModel.templatesAll[templateType]?.items?.getOrNull(
                    index = magicPublishViewModel.currentTabIndex
                )?.tag?.tag,
                numRef = magicPublishViewModel.numRef,
                hasPrompt = !isFreestyle,
                remix = sharedViewModel.currentRemixTargetInfo != null,
                parentKind = sharedViewModel.currentRemixTargetInfo?.kind,
                parentId = sharedViewModel.currentRemixTargetInfo?.uid,
                depth = pagerState.currentPage,
                parentIsVideo = sharedViewModel.currentRemixTargetInfo?.isVideo()
            )
        }
    }

    // The tutorial's creation-page steps are placed here, as Recommend places its own.
    TutorialObserver(NavigationItem.AIMagic.route, tutorialViewModel, sharedViewModel, dialogViewModel) { step, _ ->
        coroutineScope.launch {
            positionTutorial(
                density = density,
                stepId = step.id,
                tutorialViewModel = tutorialViewModel,
                currentTabScrollState = null,
                sharedViewModel = sharedViewModel,
                widthDp = TUTORIAL_WIDTH.toFloat(),
                screenWidthDp = configuration.screenWidthDp,
                screenHeightDp = configuration.screenHeightDp,
            )
        }
    }

    // Runs when the screen leaves composition for any reason, including navigation to another
    // destination.
    DisposableEffect(Unit) {
        onDispose {
            onDisposeEffect(sharedViewModel, magicPublishViewModel)
        }
    }


    // Remembers which tab and template pairs were already prefilled from the remix target. For
    // example, tab 1 with template 4 gives the key "1_4". The map is lost when the screen leaves
    // composition.
    val map = remember { mutableStateMapOf<String, Boolean>() }
    LaunchedEffect(
        sharedViewModel.currentRemixTargetInfo,
        templates,
        selectedIndex,
        magicPublishViewModel.currentTabIndex,
    ) {
        // A key is marked only when something was actually filled, so a pair with nothing to fill
        // is tried again the next time the effect runs.
        val key = "${magicPublishViewModel.currentTabIndex}_${selectedIndex}"
        if (map[key] == true) {
            return@LaunchedEffect
        }
        if (sharedViewModel.currentRemixTargetInfo != null) {
            // With selectedIndex -1, getOrNull returns null and nothing is filled.
            val template = templates.getOrNull(selectedIndex)
            template?.apply {
                // The remix target's own template is skipped for the image prefill. Otherwise the
                // first "input" component that accepts an "image" alternative gets the target's
                // cover and uid.
                if (uid != sharedViewModel.currentRemixTargetInfo!!.templateId) {
                    val component =
                        formSchema?.components?.firstOrNull { component ->
                            component.type == "input" && component.input?.alternatives?.any { it.type == "image" } == true
                        }
                    component?.let {
                        map[key] = true
                        magicPublishViewModel.updateImageFormInput(
                            component.name,
                            inputValue = sharedViewModel.currentRemixTargetInfo?.getCover(),
                            relatedId = sharedViewModel.currentRemixTargetInfo?.uid
                        )
                    }
                }
                // Freestyle templates also add the cover as a reference, so a freestyle template
                // other than the target's own can receive both fills.
                if (freestyle) { // 自由模版
                    sharedViewModel.currentRemixTargetInfo?.getCover()?.let {
                        map[key] = true
                        magicPublishViewModel.addReferenceItem(
                            imageRef = ImageReference.StringPath(it),
                            relatedId = sharedViewModel.currentRemixTargetInfo?.uid
                        )
                    }
                }
            }
        }
    }

    val currentLanguage = rememberCurrentLanguageState()

    // remember has no keys, so this lambda and every parameter and value it captures are those of
    // the first composition.
    val publishContent: () -> Unit = remember {
        {
            // The guard skips launching while the view model reports a publish in progress.
            if (!magicPublishViewModel.isPublishing) {
                coroutineScope.launch {
                    // With these fifteen arguments the call resolves to the publishContent
                    // function, not to the local value being defined.
                    publishContent(
                        magicPublishViewModel,
                        sharedViewModel,
                        context,
                        entryPointPostId,
                        relatedAssetId,
                        relatedPostId,
                        relatedElementId,
                        carriagePostId,
                        parentId,
                        messageViewModel,
                        "generate_page",
                        mode,
                        navController,
                        currentLanguage,
                        generateTaskViewModel
                    )
                }
            }
        }
    }

    // 观察当前模板的 isGenerateButtonLocked 和 hintStatus 变化
    val isGenerateButtonLocked =
        magicPublishViewModel.aiGenerateButtonLockStatus[magicPublishViewModel.templateType]?.first == true
    // The lock status map is keyed by template type and holds a pair: first is the lock flag,
    // second is the hint id. A missing entry means unlocked with hint 0.
    val hintStatus =
        magicPublishViewModel.aiGenerateButtonLockStatus[magicPublishViewModel.templateType]?.second ?: 0

    AIMagicImageSelectHandler(sharedViewModel, magicPublishViewModel)

    Box(
        modifier = Modifier.fillMaxSize()
    ) {
        // 背景层
        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(color = Color(color = 0xFFF5F5F5)),
            contentAlignment = Alignment.TopStart
        ) {
            // The drawn background appears only when a remix target exists. Otherwise only the
            // grey fill of the box shows.
            if (hasNpcInfo) {
                Image(
                    modifier = Modifier.fillMaxSize(),
                    painter = painterResource(id = R.drawable.magic_bg2),
                    contentDescription = "background",
                    contentScale = ContentScale.FillBounds
                )
            }
        }

        // A tap anywhere in the content that no child consumes closes the ratio selector and
        // clears focus.
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(top = topPadding)
                .noEffectClickable {
                    magicPublishViewModel.forceCloseRatioSelector()
                    focusManager.clearFocus()
                },
        ) {
            // 顶部导航栏
            Row(
                modifier = Modifier
                    .height(height = 44.dp)
                    .fillMaxWidth()
                    .padding(start = 16.dp, end = 20.dp),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // 左侧返回按钮
                Box(
                    modifier = Modifier
                        .size(size = 34.dp)
                        .background(
                            color = Color(color = 0xFFFFFFFF),
                            shape = CircleShape,
                        )
                        .noEffectClickable {
                            // The on-screen back button goes through doBackEvent, unlike system
                            // back.
                            doBackEvent(navController, sharedViewModel, magicPublishViewModel)
                        },
                    contentAlignment = Alignment.Center
                ) {
                    Icon(
                        modifier = Modifier.size(size = 14.dp),
                        painter = painterResource(id = R.drawable.ai_magic_back_svg),
                        contentDescription = null,
                        tint = Color.Black
                    )
                }

                // 中间标题
                Text(
                    modifier = Modifier
                        .weight(weight = 1f)
                        .wrapContentWidth(align = Alignment.CenterHorizontally)
                        .padding(horizontal = 16.dp)
                        .zIndex(zIndex = 1f),
                    text = stringResource(id = R.string.ai_magic_title),
                    color = Color(color = 0xFF101010),
                    fontSize = 16.sp,
                    fontWeight = FontWeight.W600,
                    fontFamily = sourceHanRegular,
                )

                // 右侧主题按钮或者我的数量
                CoinsButton(navController = navController) {
                    // Closing the flag before leaving also means the template reload at start-up
                    // is skipped when the screen comes back.
                    magicPublishViewModel.closeNeedLoadTemplateFromGlobal()
                }
            }

            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(height = 0.5.dp)
                    .background(color = Color(color = 0x1A101010))
                    .padding(top = 7.dp)
            )

            // 主体滚动区
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .weight(weight = 1f)
                    .verticalScroll(state = rememberScrollState())
            ) {

                // 模板选择面板
                TemplateSelectPanel(
                    navController,
                    sharedViewModel,
                    magicPublishViewModel
                )

                // The edit panel is shown only for freestyle templates, and the link to other
                // works below only for the rest. With no current template neither appears.
                magicPublishViewModel.curTemplate?.let { template ->
                    // 魔法师自己发挥的生图界面逻辑
                    if (template.freestyle) {
                        MaterialEditPanel(
                            sharedViewModel,
                            magicPublishViewModel,
                            Modifier,
                        )
                    }
                }
                // 灵感小树
                MaterialTreePanel(
                    sharedViewModel,
                    magicPublishViewModel
                )

                magicPublishViewModel.curTemplate?.let { template ->
                    if (!template.freestyle) {
                        Box(
                            modifier = Modifier
                                .fillMaxWidth()
                                .height(41.dp)
                                .padding(horizontal = 16.dp)
                                .background(
                                    color = borderColor,
                                    shape = RoundedCornerShape(15.dp)
                                )
                                .clickable {
                                    val uid = magicPublishViewModel.curTemplate!!.uid
                                    GlobalNavigator.navigateTemplateSafely(
                                        templateId = uid
                                    )
                                    // The flag is closed after the navigation call, in the same
                                    // click, so the dispose that follows sees it closed and keeps
                                    // the state.
                                    magicPublishViewModel.closeNeedLoadTemplateFromGlobal()
                                },
                            contentAlignment = Alignment.Center
                        ) {
                            Text(
                                text = "看看别人的作品 >",
                                color = textMainColor.copy(alpha = 0.5f),
                                fontSize = 12.sp,
                                fontFamily = rubikMedium,
                                lineHeight = 12.sp,
                                maxLines = 1
                            )
                        }
                    }
                }

                // 底部按钮
                Spacer(
                    modifier = Modifier.weight(weight = 1f)
                )
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .navigationBarsPadding()
                        .padding(bottom = 16.dp),
                    horizontalArrangement = Arrangement.Center,
                    verticalAlignment = Alignment.Top
                ) {
                    // The lock is read again at click time. A locked template shows a toast and
                    // returns before publishing or reporting.
                    AIMagicButton(
                        sharedViewModel = sharedViewModel,
                        onClick = {
                            // 判断是否需要提示解锁
                            val status = magicPublishViewModel.aiGenerateButtonLockStatus[magicPublishViewModel.templateType]
                            if (status?.first == true) {
                                sharedViewModel.toast(R.string.post_detail_lock_tips_giffy_input_not_change)
                                return@AIMagicButton
                            }
                            publishContent()
                            if (isSecondCreation(mode)) {
                                // Only the report tags depend on the mode; the same publish lambda
                                // runs in both cases.
                                reportGenerateButton("post_detail_page", "brainstorm")
                            } else {
                                reportGenerateButton("creation_page", "origin")
                            }
                        },
                        hasInput = magicPublishViewModel.canSubmit,
                        template = magicPublishViewModel.curTemplate,
                        isLock = isGenerateButtonLocked,
                        lockTipId = hintStatus
                    )
                }
            }
        }
    }

    // 输入框弹窗
    val placeHolder = magicPublishViewModel.curTemplate?.let {
        // Looks up the component named by materialMultiInputDialogComponentName. A found component
        // without its own placeholder falls back to the role_name string. No template or no match
        // gives an empty string.
        it.formSchema?.components?.firstOrNull { it.name == sharedViewModel.materialMultiInputDialogComponentName }
            ?.let {
                it.input?.placeholder ?: context.getString(R.string.role_name)
            } ?: ""
    } ?: ""
    // Sent text is stored by component name as a text form input on the view model.
    MaterialInputBar(
        placeholder = placeHolder,
        onSend = { name, value ->
            magicPublishViewModel.updateTextFormInput(name, value)
        }
    )
    MaterialMultiInputDialog()

}

/**
 * navigateUp runs first and reset runs whatever it returns. Because reset re-arms the flag, the
 * dispose effect that follows resets again, so every step of reset must tolerate running twice.
 */
internal fun doBackEvent(
    navController: NavController,
    sharedViewModel: SharedViewModel,
    magicPublishViewModel: MagicPublishViewModel
) {
    navController.navigateUp()
    reset(sharedViewModel, magicPublishViewModel)
}

/**
 * Clears the view model, the global selected-image cache and the shared preview and scene markers.
 * It then re-arms the flag so the next entry reloads templates.
 */
internal fun reset(
    sharedViewModel: SharedViewModel,
    magicPublishViewModel: MagicPublishViewModel
) {
    magicPublishViewModel.reset()
    GlobalCacheManager.clearAIMagicSelectImageCache()
    sharedViewModel.resetSceneToShowImagePreview()
    sharedViewModel.resetSceneToOpenAIMagic()
    magicPublishViewModel.restoreNeedLoadTemplateFromGlobal()
}

/**
 * Leaving for a page that comes back here (template page, coins) closes the load flag first, and
 * the screen state is kept for the return. Any other exit, system back included, resets it.
 */
private fun onDisposeEffect(
    sharedViewModel: SharedViewModel,
    magicPublishViewModel: MagicPublishViewModel
) {
    // The flag is set unless a close has run since the last re-arm at start-up or in reset.
    if (magicPublishViewModel.needLoadTemplateFromGlobal) {
        reset(sharedViewModel, magicPublishViewModel)
    }
}
