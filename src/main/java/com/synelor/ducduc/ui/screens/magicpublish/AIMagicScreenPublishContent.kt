/*
 * Runs the whole publish flow of the AI generation screen as one suspend function. It checks the
 * chosen template and its inputs, locks the generate button, uploads local media, builds the
 * reference list and task description, and starts a generation through the view model. The work
 * splits into freestyle templates versus form-schema templates, and into second creation versus
 * new or modify creation. With a non-empty generation id it records the running task, refreshes
 * currency, may show the generating-task dialog, navigates by scene and resets state. isPublishing
 * is raised on entry and cleared on every exit path.
 */
package com.synelor.ducduc.ui.screens.magicpublish

import android.content.Context
import android.net.Uri

import androidx.navigation.NavController

import com.synelor.ducduc.R
import com.synelor.ducduc.SceneToOpenAIMagic
import com.synelor.ducduc.cache.CreationCacheManager
import com.synelor.ducduc.cache.GlobalCacheManager
import com.synelor.ducduc.repository.StateRepository
import com.synelor.ducduc.ui.AIMagicModifyType
import com.synelor.ducduc.ui.SharedViewModel
import com.synelor.ducduc.ui.screens.magicpublish.dialog.GenerateTask
import com.synelor.ducduc.ui.screens.magicpublish.dialog.GenerateTaskViewModel
import com.synelor.ducduc.ui.screens.message.MessageViewModel
import com.synelor.ducduc.ui.utils.creator.AIParamsCreator
import com.synelor.ducduc.ui.utils.navigation.GlobalNavigator
import com.synelor.ducduc.utils.navigateSafely

import kotlinx.coroutines.launch

internal suspend fun publishContent(
    viewModel: MagicPublishViewModel,
    shareViewModel: SharedViewModel,
    context: Context,
    entryPointPostId: String?,
    relatedAssetId: String?,
    relatedPostId: String?,
    relatedElementId: String?,
    carriagePostId: String?,
    parentId: String?,
    messageViewModel: MessageViewModel,
    scene: String,
    mode: String?,
    navController: NavController,
    curLanguage: Pair<String, String>,
    generateTaskViewModel: GenerateTaskViewModel,
) {
    // Raised before any check, so each early return below must clear it again.
    viewModel.isPublishing = true
    val currentRatio = viewModel.getCurrentTemplateRatio(shareViewModel)

    val formSchema = viewModel.curTemplate?.formSchema
    val templateComponents = formSchema?.components
    // formSchema was read with safe calls above; the later curTemplate!! at the description step
    // depends on this return.
    if (viewModel.curTemplate == null) {
        shareViewModel.toast(R.string.please_select_a_valid_template)
        viewModel.isPublishing = false
        return
    }

    // 安全检查：描述输入不能为空
    val isFreestyleFormat = viewModel.curTemplate?.freestyle == true
    if (isFreestyleFormat) {
        // Freestyle needs a non-blank prompt or at least two reference items; a blank prompt with
        // two references passes, a blank prompt with one fails.
        if (viewModel.prompt.isBlank() && viewModel.referenceItems.size < 2) {
            shareViewModel.toast(R.string.describe_generate)
            viewModel.isPublishing = false
            return
        }
    } else {
        // Every input component must have a stored value whose inputValue is non-null, and the
        // first missing one aborts; a null component list passes with no check.
        templateComponents?.filter { it.type == "input" }?.forEach { input ->
            val inputValue = viewModel.getCurFormInputValue(input.name)
            if (inputValue?.inputValue == null) {
                shareViewModel.toast(R.string.please_fill_in_the_template)
                viewModel.isPublishing = false
                return
            }
        }
    }
    // Locked only after validation passes, so the early returns above need no unlock; the single
    // unlock is at the end of the function.
    viewModel.lockAIGenerateButton(viewModel.templateType, R.string.ai_magic_lock_tips_input_not_change)

    // Keys name the upload slots: freestyle uses 1-based "ref1", "ref2", and so on; schema
    // templates use the form input names.
    val uploadAssets = mutableMapOf<String, Any?>()
    if (isFreestyleFormat) {
        viewModel.referenceItems.forEachIndexed { index, ref ->
            val inputValue = ref.imageRef
            val imageIndex = index + 1
            // StringPath references are not uploaded; their path is used as-is when the reference
            // list is built.
            when (inputValue) {
                is ImageReference.StringPath -> {
                }

                is ImageReference.UriPath -> {
                    uploadAssets["ref$imageIndex"] = inputValue.uri
                }
            }
        }
    } else {
        // Only Uri values of image or video inputs are uploaded; String image values are merged in
        // after the upload.
        val image = viewModel.curFormInputForMyTab.filter { entry ->
            entry.value.inputValue != null && (entry.value.inputType == "image" || entry.value.inputType == "video") && entry.value.inputValue is Uri
        }
        image.forEach { (name, value) ->
            uploadAssets[name] = value.inputValue
        }
    }
    // 上传临时地址
    val fileIds = shareViewModel.uploadImages(uploadAssets, context)
    // Each returned key is cut at its first underscore, so "ref2_0" becomes "ref2" and matches the
    // key looked up for the second reference.
    val newFileIds = fileIds.mapKeys { entry ->
        entry.key.split("_")[0]
    }
    val referenceList = if (isFreestyleFormat) {
        // A UriPath reference with no uploaded id is dropped, so the list can be shorter than
        // referenceItems.
        viewModel.referenceItems.mapIndexedNotNull { index, it ->
            when (val inputValue = it.imageRef) {
                is ImageReference.StringPath -> {
                    inputValue.path
                }
                is ImageReference.UriPath -> {
                    val key = "ref${index + 1}"
                    newFileIds[key]
                }
            }
        }
    } else {
        // Uploaded ids come first, then String image values; a String value replaces an uploaded
        // id under the same name, and values keep insertion order.
        val allFileIds = newFileIds.toMutableMap()
        val stringinputs = viewModel.curFormInputForMyTab.filter { entry ->
            entry.value.inputValue != null && entry.value.inputType == "image" && entry.value.inputValue is String
        }
        allFileIds.putAll(stringinputs.mapValues { (_, value) -> value.inputValue as String })
        allFileIds.values.toList()
    }
    // This snapshot is the template later handed to the generating-task dialog.
    val currentTemplate = viewModel.curTemplate?.copy()

    val taskDescription = if (isFreestyleFormat) {
        viewModel.prompt
    } else {
        // Components are joined in order: text components give their text, filled text inputs
        // their value, and filled image inputs a numbered label. For example, text "A ", an image
        // input, text " in " and a text input "park" give "A 图1 in park" for zh and "A Pic 1 in
        // park" otherwise.
        var index = 0
        viewModel.curTemplate!!.formSchema?.components?.map { component ->
            when (component.type) {
                "input" -> {
                    val name = component.name
                    val value = viewModel.getCurFormInputValue(name)
                    val inputValue = value
                    if (inputValue != null && inputValue.inputValue != null && inputValue.inputType == "image") {
                        // Counts only image inputs that hold a value, so empty image slots do not
                        // advance the numbering.
                        index++
                        val label = if (curLanguage.first == "zh") "图" else "Pic "
                        "$label$index"
                    } else {
                        if (inputValue != null && inputValue.inputValue != null && inputValue.inputType == "text") {
                            inputValue.inputValue ?: ""
                        } else {
                            "" // 没有输入值时返回空字符串
                        }
                    }
                }

                "text" -> component.text ?: ""
                else -> ""
            }
        }?.joinToString("")
    } ?: ""

    // When modifying, the task id of the element being modified is passed as overrideTaskId;
    // otherwise an empty string is passed.
    val originalName = if (isModifyCreation(viewModel)) {
        viewModel.aiMagicModifyParams?.postElement?.taskId
    } else {
        ""
    }

    // Four paths: freestyle or schema template, each as either a second creation or a new or
    // modify creation.
    val generationId = if (isFreestyleFormat) {
        val referenceList = AIParamsCreator.createFusionReferenceList(viewModel, referenceList)
        if (isSecondCreation(mode)) {
            val templateId = viewModel.curTemplate?.uid
            val generationId = viewModel.secondCreationPostWithNoTemplate(entryPointPostId, relatedAssetId, relatedPostId, relatedElementId, carriagePostId, parentId, templateId, referenceList, messageViewModel, currentRatio, viewModel.prompt, scene, mode = mode)
            if (generationId.isNullOrEmpty().not()) {
                // 记录再次创作的taskID
                GlobalCacheManager.addPostDetailNewTaskPreviewItem(generationId!!)
            }
            generationId
        } else {
            // A null result becomes "", so the following check treats null and empty alike.
            val generationId = viewModel.createPostWithNoTemplate(referenceList, messageViewModel, scene, currentRatio, overrideTaskId = originalName)?: ""
            if (generationId.isNullOrEmpty().not()) {
                if (isModifyCreation(viewModel)) {
                    doWhenModifyCreationSuccess(viewModel, shareViewModel, generationId)
                } else {
                    viewModel.addOriginalGenerationTaskId(generationId)
                }
            }
            generationId
        }
    } else {
        // 处理融合参考
        val referenceList = AIParamsCreator.createFusionReferenceMap(viewModel, referenceList)
        if (isSecondCreation(mode)) {
            val templateId = viewModel.curTemplate?.uid
            val generationId = viewModel.secondCreationPostWithTemplate(entryPointPostId, relatedAssetId, relatedPostId, relatedElementId, carriagePostId, parentId, templateId, referenceList, messageViewModel, currentRatio, scene, mode = mode)
            if (generationId.isNullOrEmpty().not()) {
                // 记录再次创作的taskID
                GlobalCacheManager.addPostDetailNewTaskPreviewItem(generationId!!)
            }
            generationId
        } else {
            val generationId = viewModel.createPostWithTemplate(referenceList, messageViewModel, scene, currentRatio, overrideTaskId = originalName)
            if (isModifyCreation(viewModel)) {
                doWhenModifyCreationSuccess(viewModel, shareViewModel, generationId)
            } else {
                generationId?.let { viewModel.addOriginalGenerationTaskId(it) }
            }
            generationId
        }
    }
    // Remix target info is copied here for the dialog task built below.
    val tales = shareViewModel.currentRemixTargetInfo?.copy()

    // Without a generation id, none of the bookkeeping or navigation below runs; the function only
    // unlocks the button and clears isPublishing.
    if (!generationId.isNullOrEmpty()) {
        if (isModifyCreation(viewModel)) {
            // A modify creation is tracked as running only for the Do_TheSame type; every
            // non-modify creation is tracked.
            val modifyTypeNeedCost = viewModel.aiMagicModifyParams!!.type == AIMagicModifyType.Do_TheSame
            if (modifyTypeNeedCost) {
                CreationCacheManager.addRunningCreationsElement(generationId, isSecondCreation(mode))
            }
        } else {
            CreationCacheManager.addRunningCreationsElement(generationId, isSecondCreation(mode))
        }
        // The coin balance is refreshed in the background scope and not awaited before navigating.
        shareViewModel.backgroundScope.launch {
            shareViewModel.updateCurrency()
        }
        println("@@ currency cost now")
        currentTemplate?.let {
            // If the repository instance is null, noTips falls back to false, so the dialog is
            // still shown.
            val noTips = StateRepository.getInstance()?.getNoGeneratingTip(shareViewModel.me?.userId) ?: false
            if (noTips.not()) {
                generateTaskViewModel.generatingTask = GenerateTask(tales, currentTemplate, taskDescription, referenceList)
            }
        }
        // The scene decides where to go: back to the post screen with isGenerationAiReturn set, to
        // the detail of the post being modified, or back through doBackEvent.
        if (shareViewModel.sceneToOpenAIMagic == SceneToOpenAIMagic.PublishPost) {
            shareViewModel.isGenerationAiReturn = true
            navController.navigateSafely("PUSHPOST", "AIMagic", sharedViewModel = shareViewModel)
        } else if (shareViewModel.sceneToOpenAIMagic == SceneToOpenAIMagic.MyComment) {
            viewModel.aiMagicModifyParams?.post?.let {
                GlobalNavigator.navigatePostDetailSafely(navController, it)
            }
        } else {
            doBackEvent(navController, shareViewModel, viewModel)
        }
        // Runs after the navigation call, once per successful generation.
        reset(shareViewModel, viewModel)
    }
    // Reached on both success and failure after validation, pairing with the lock above.
    viewModel.unlockAIGenerateButton(viewModel.templateType)
    viewModel.isPublishing = false
}
