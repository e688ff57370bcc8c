/*
 * Holds the Compose state behind a generation form: the template catalogue grouped by type and
 * tab, the selected template, per-component form inputs, reference images, prompt and ratio.
 * Loading the catalogue, from the server or from the shared store, runs through
 * saveAndInitAllTemplates, initTemplatesByType, changeTemplatesByTabIndex and setCurrentTemplate.
 * That last step clears the form and reference list, then refills the first input from the
 * brainstorm image. Most form and reference edits call updatePostElement, which rebuilds
 * curPostElement from the template, inputs, references and prompt so the preview stays in step.
 * The create and second-creation methods send the current state to the repository on the IO
 * dispatcher, toggle isPublishing, and return the new task uid or an empty string.
 */
package com.synelor.ducduc.ui.screens.magicpublish

import android.net.Uri
import android.text.TextUtils
import android.util.Log
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshots.SnapshotStateMap
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.synelor.ducduc.cache.GlobalCacheManager
import com.synelor.ducduc.network.Navigator
import com.synelor.ducduc.network.model.PostModel
import com.synelor.ducduc.network.request.FusionFeature
import com.synelor.ducduc.network.request.FusionGenerateRequest
import com.synelor.ducduc.network.request.FusionGenerateWithFormRequest
import com.synelor.ducduc.network.request.FusionReference
import com.synelor.ducduc.network.request.PostsListRequest
import com.synelor.ducduc.network.request.RemixFeature
import com.synelor.ducduc.network.request.RemixNoTemplateAiMagicRequest
import com.synelor.ducduc.network.request.RemixWithTemplateAiMagicRequest
import com.synelor.ducduc.network.response.AIMaterials
import com.synelor.ducduc.network.response.PostElement
import com.synelor.ducduc.network.response.RecentResourcesResponse
import com.synelor.ducduc.network.response.TaggedTemplateInfo
import com.synelor.ducduc.network.response.Template
import com.synelor.ducduc.network.response.TemplateFormComponent
import com.synelor.ducduc.network.response.TemplateTypeData
import com.synelor.ducduc.repository.PostsRepository
import com.synelor.ducduc.repository.TemplatesStore
import com.synelor.ducduc.ui.AIMagicModifyParams
import com.synelor.ducduc.ui.SharedViewModel
import com.synelor.ducduc.ui.Toaster
import com.synelor.ducduc.ui.dialog.imageselect.SelectImageModel
import com.synelor.ducduc.ui.screens.message.MessageViewModel
import com.synelor.ducduc.ui.utils.creator.PostObjectCreator
import com.synelor.ducduc.utils.getUUID
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

const val TAG = "MagicPublishViewModel"

/**
 * Magic Publish ViewModel
 */
@HiltViewModel
class MagicPublishViewModel @Inject constructor(
    private val postsRepository: PostsRepository,
    private val toaster: Toaster,
    private val navigator: Navigator,
    private val templatesStore: TemplatesStore
) : ViewModel() {

    /**
     * Position used when no template index is given; initAndSetCurrentTemplate falls back to it.
     */
    val FIRST_ITEM_INDEX = 0
    /**
     * Default tab passed by initTemplatesByType and saveAndInitAllTemplates when no tab is known.
     */
    val FIRST_TAB_INDEX = 0

    /**
     * Plain field, not Compose state. Once true, updateBrainStormImageUrlOnce ignores every
     * further URL until reset sets it back to false.
     */
    var isUpdatedbrainStormImageUrl = false

    /**
     * Replaced by getRecentImages only when the repository returns a non-null list; a null result
     * keeps the previous value.
     */
    var recentImages by mutableStateOf<List<RecentResourcesResponse>>(emptyList())
    var recentPosts by mutableStateOf<List<PostModel>>(emptyList())
    /**
     * Filled by getHotestPosts from the list field of a posts-list response; a null response keeps
     * the previous list.
     */
    var hotestPosts by mutableStateOf<List<PostModel>>(emptyList())

    /**
     * 表单输入值（动态表单，使用Map<String, InputValue>）
     * key: compName, value: InputValue
     */
    var curFormInput = mutableStateMapOf<String, InputValue>()

    /**
     * Returns the same map instance as curFormInput, not a copy, so reads through it always see
     * the latest entries and its type still permits writes.
     */
    val curFormInputReadOnly: SnapshotStateMap<String, InputValue>
        get() {
            return curFormInput
        }
    /**
     * A second alias of the same map; numRef reads form entries through it.
     */
    val curFormInputForMyTab: SnapshotStateMap<String, InputValue>
        get() {
            return curFormInputReadOnly
        }

    // 为每个模板保存独立的状态（用户输入数据）
    private var templateInputs = mutableStateMapOf<String, Map<String, InputValue>>() // templateId -> 该模板的所有输入
    var curTextInputValue by mutableStateOf<String>("")
    var curImageInputValue by mutableStateOf<Uri?>(null)
    var curInputComponent by mutableStateOf<TemplateFormComponent?>(null)
    var curImageComponent by mutableStateOf<TemplateFormComponent?>(null)
    var curVideoComponent by mutableStateOf<TemplateFormComponent?>(null)
    // 带标签的模板列表
    var taggedTemplates by mutableStateOf<List<TaggedTemplateInfo>>(emptyList())

    /**
     * Starts true and changes only through closeNeedLoadTemplateFromGlobal and
     * restoreNeedLoadTemplateFromGlobal, because the setter is private.
     */
    var needLoadTemplateFromGlobal by mutableStateOf(true)
        private set

    /**
     * Index of the tab, within the current type's items, whose templates are listed.
     * changeTemplatesByTabIndex compares against it to skip re-selecting the same tab unless
     * forced.
     */
    var currentTabIndex by mutableIntStateOf(FIRST_TAB_INDEX)
    /**
     * Key into templatesAll, set by initTemplatesByType and copied into each preview's
     * generateType. The value "gif" makes setCurrentTemplate seed the first component with
     * gifSelectedImage.
     */
    var templateType by mutableStateOf("image")
        private set
    /**
     * Templates of the current tab, replaced wholesale on every tab change.
     */
    var templates by mutableStateOf<List<Template>>(emptyList())
    /**
     * Null until a template is selected. While null, updatePostElement does nothing, canSubmit is
     * false and both first-creation methods return an empty string.
     */
    var curTemplate by mutableStateOf<Template?>(null)

    /**
     * Replaced with a new list on each change instead of being mutated, since mutableStateOf only
     * notifies readers when the held value is reassigned.
     */
    var referenceItems by mutableStateOf<List<ImageReferenceItem>>(emptyList()) // 参考图片列表
    // 提示词
    var prompt by mutableStateOf("")


    var hasAutoFocused by mutableStateOf(false) // 一级搜索框自动聚焦标记

    /**
     * True from the start of a create call until its finally block, whether the request succeeds
     * or throws.
     */
    var isPublishing by mutableStateOf(false)

    /**
     * Sent as the feature mode of every create request; null falls back to "fusion".
     */
    var selectedGenerateMode by mutableStateOf<String?>(null)


    /**
     * Position of curTemplate within templates; defaults to 0 when no index is supplied.
     */
    var curTemplateIndex by mutableIntStateOf(0) // 当前模板索引

    /**
     * Reset to 0 by every tab change in changeTemplatesByTabIndex.
     */
    var replayCount by mutableIntStateOf(0)


    var saveState by mutableStateOf(false) // 二次创建加载已生成图片



    // ==================== 比例管理 ====================
    private var templateRatios = mutableStateMapOf<String, String>() // templateId -> ratio
    /**
     * Last ratio chosen through setCurrentRatio. The per-template value is kept in templateRatios,
     * and that is what getCurrentTemplateRatio reads.
     */
    var curRatio by mutableStateOf<String?>(null)

    /**
     * Template catalogue keyed by template type; each value's items are tabs, and each tab holds
     * its templates.
     */
    var templatesAll by mutableStateOf<Map<String, TemplateTypeData>>(emptyMap())

    var curComponentName by mutableStateOf<String?>("")

    /**
     * Freestyle templates need a non-blank prompt or at least two reference images, so a blank
     * prompt with one image gives false. Other templates pass when no input component with
     * alternatives has a stored null or blank-string value. A null template, schema or component
     * list gives false, while a schema with no input components gives true.
     */
    val canSubmit: Boolean
        get() {
            val promptBlank = prompt.isBlank()
            if (curTemplate?.freestyle == true) {
                return !promptBlank || referenceItems.size >= 2
            }

            // Only components of type "input" are checked; image, video and text components never
            // affect the result.
            val components = curTemplate?.formSchema?.components?.filter { it.type == "input" }
            Log.e("canSubmitcanSubmit","canSubmit:" + components )

            return components?.none { comp ->
                val alternatives = comp.input?.alternatives
                // 没有可选项或尚未填写的输入项，直接允许提交
                if (alternatives.isNullOrEmpty()) {
                    // This return leaves only the lambda, so an input component with no
                    // alternatives does not count as empty and the rest are still checked.
                    return@none false
                }
                // An input component with no stored entry does not count as empty either.
                val formInput = getCurFormInputValue(comp.name) ?: return@none false

                // 检查 InputValue 是否为空
                when (val inputValue = formInput.inputValue) {
                    // A stored null value marks the component empty, so none() fails and canSubmit
                    // becomes false.
                    null -> true

                    is String -> inputValue.isBlank() // 空字符串、空白字符 都被视为空

                    else -> false // 其他类型：非 null 都视为不空
                }
            } ?: false
        }

    /**
     * 获取所有参考图片URI列表
     */
    fun getReferenceImageUris(): List<ImageReference> {
        // Keeps list order, so index i here matches index i of getRelatedIds.
        return referenceItems.map { it.imageRef }
    }

    /**
     * 获取所有参考图片的关联ID列表
     */
    fun getRelatedIds(): List<String?> {
        // Entries are null for references added without an id, such as those re-added by
        // removeAndAddReferenceItem.
        return referenceItems.map { it.relatedId}
    }

    /**
     * 获取参考图片数量
     */
    val numRef: Int
        get() {
            // Freestyle templates count reference images rather than form entries.
            if (curTemplate?.freestyle == true)
                return referenceItems.size

            // Other templates count form entries of kind "image" with a non-null value. A reset
            // image component, stored with a null value, is not counted, and video or text entries
            // never are.
            return curFormInputForMyTab.filter { (_, InputValue) ->
                InputValue != null && InputValue.inputValue != null &&
                        InputValue.inputType == "image" }.size
        }

    /**
     * Example: defaultRatio null with alternatives [A, B] gives A. No template, or neither field
     * set, gives null.
     */
    val currentTemplateDefaultRatio: String?
        get() = curTemplate?.defaultRatio ?: curTemplate?.ratioAlternatives?.firstOrNull()

    /**
     * Runs the request on the IO dispatcher and suspends the caller until it completes.
     */
    suspend fun getRecentImages() {
        return withContext(Dispatchers.IO) {
            postsRepository.getRecentResources()?.let {
                recentImages = it
            }
        }
    }

    suspend fun getRecentPosts() {
        return withContext(Dispatchers.IO) {
            postsRepository.getRecentPosts()?.let {
                recentPosts = it
            }
        }
    }

    suspend fun getHotestPosts() {
        return withContext(Dispatchers.IO) {
            // The same fixed query is built on every call; hotestPosts is replaced only when the
            // repository returns a response.
            PostsListRequest(true, null, null, null, null, null, null, null, null, null, null, 20, "rank", null, null, true, false, true, null, 2).let {
                postsRepository.getPostsList(it)?.let {
                    hotestPosts = it.list
                }
            }
        }
    }

    /**
     * Launched in viewModelScope, so it is cancelled with the ViewModel. A null or empty map is
     * ignored, and any exception is only printed, leaving the existing catalogue in place.
     */
    fun loadAllTemplatesFromServer() {
        viewModelScope.launch {
            try {
                postsRepository.getAllTemplates()?.let {
                    if (it.isNotEmpty()) {
                        // Cached globally before the local state is initialized from the same map.
                        GlobalCacheManager.cacheTemplateMap(it)
                        saveAndInitAllTemplates(it)
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    fun loadAllTemplatesFromGlobal(templateId: String? = null) {
        // Inside the callback it reads the catalogue from templatesStore, then selects the
        // template with templateId if one is given.
        templatesStore.ensureLoadedWithCallback {
            saveAndInitAllTemplates(templatesStore.templatesAll, templateId)
        }
    }

    fun saveAndInitAllTemplates(taggedTemplateList: Map<String, TemplateTypeData>, templateId: String? = null) {
        // Example: if templateId sits at position 5 of tab 2 under type "video", this opens type
        // "video", tab 2, and selects that template with index 5. A null or unknown id opens the
        // first tab of "image".
        templatesAll = taggedTemplateList
        findTemplateAndIndices(taggedTemplateList, templateId)?.let {
            initTemplatesByType(it.first.type, it.second, it.first, it.third)
        } ?: run {
            initTemplatesByType("image", FIRST_TAB_INDEX)
        }
    }

    /**
     * 根据id在所有模板中查找指定模板
     */
    fun findTemplateAndIndices(
        taggedTemplateList: Map<String, TemplateTypeData>,
        templateId: String?
    ): Triple<Template, Int, Int>? {
        // Scans types in the map's iteration order, then tabs in order, and returns the first
        // match as (template, tab index, index within that tab). Returning inside forEach leaves
        // the whole function because forEach is inline.
        if (templateId == null) return null
        taggedTemplateList.forEach { (_, templateTypeData) ->
            templateTypeData.items.forEachIndexed { tagIndex, tag ->
                val templateIndex = tag.templates.indexOfFirst { it.uid == templateId }
                if (templateIndex != -1) {
                    return Triple(tag.templates[templateIndex], tagIndex, templateIndex)
                }
            }
        }
        return null
    }

    fun initTemplatesByType(type: String, tabIndex: Int = FIRST_TAB_INDEX, template: Template? = null,  itemIndex: Int? = null) {
        // The type is stored even if templatesAll has no entry for it. In that case the current
        // tab and template stay as they were.
        this.templateType = type
        if (templatesAll.isNotEmpty()) {
            templatesAll[type]?.items?.takeIf { it.isNotEmpty() }?.let {
                // Forced, so the tab is reloaded even when tabIndex equals currentTabIndex.
                changeTemplatesByTabIndex(tabIndex, isForceChange = true, template, itemIndex)
            }
        }
    }

    /**
    ------------------------------------- templates 方法------------------------------------------
     */
    fun changeTemplatesByTabIndex(tabIndex: Int, isForceChange: Boolean = false, template: Template? = null, itemIndex: Int? = null) {
        Log.e("MagicPublishViewModel", "changeTemplatesByTabIndex   tabIndex:  " + tabIndex)
        Log.e("MagicPublishViewModel", Log.getStackTraceString(Throwable()))
        if (templatesAll.isNotEmpty()) {
            // A type with no tabs, or an index outside its tabs, leaves everything unchanged.
            // Without force, asking for the current tab also returns at the next line.
            templatesAll[templateType]?.items?.takeIf { it.isNotEmpty() && tabIndex in it.indices }?.let { itemList ->
                if (!isForceChange && tabIndex == currentTabIndex) return
                // 切换tab前先保留数据（重要！保存用户输入）
                saveCurrentTemplateInput()
                // Updated only after saveCurrentTemplateInput has stored the outgoing template's
                // inputs under its uid.
                currentTabIndex = tabIndex

                val currentTab = itemList[tabIndex]
                templates = currentTab.templates
                // 优先选中默认模板，否则选中第一个模板
                if (template == null) {
                    // Example: flags on templates 0 and 3 make indexOfFirst return 0, which takes
                    // the else branch and still selects the first template at index 0. A flag on
                    // template 3 alone selects index 3, and no flag gives -1 and the first
                    // template.
                    val selectedIndex = templates.indexOfFirst { it.isDefaultSelected == true }
                    if (selectedIndex > 0 && selectedIndex < templates.size) {
                        initAndSetCurrentTemplate(templates[selectedIndex], selectedIndex)
                    } else
                        initAndSetCurrentTemplate(templates.firstOrNull())
                } else {
                    // A caller-supplied template is used as is, with itemIndex as its position; it
                    // is not checked against the new tab's list.
                    initAndSetCurrentTemplate(template, itemIndex)
                }

                // 恢复新模板的输入
                if (curTemplate != null) {
                    // Runs even when setCurrentTemplate kept the same template, so the brainstorm
                    // image is written again to the first input component on every tab switch.
                    restoreTemplateInput()
                }
                replayCount = 0
            }
        }
    }

    /**
     * Every form write passes through here, replacing any existing entry for compName and then
     * rebuilding the preview.
     */
    private fun updateCurFormInput(compName: String, inputValue: InputValue, relatedId: String? = "") {
        Log.e("MagicPublishViewModel", "updateCurFormInput   compName:  " + compName + " inputValue:  " + inputValue + " relatedId: " + relatedId)
        curFormInput[compName] = inputValue
        updatePostElement()
    }
    /**
     * Always targets the first component of the schema, whatever its type. A template without
     * components is left unchanged.
     */
    fun updateImageFormInputForCurTemplate(inputValue: Any?, relatedId: String? = "") {
        if (!curTemplate?.formSchema?.components.isNullOrEmpty() ) {
            updateImageFormInput(curTemplate?.formSchema?.components!!.get(0).name, inputValue, relatedId)
        }
    }

    /**
     * Resets the first schema component, whatever its type, to a null image value. Templates
     * without components are skipped.
     */
    fun resetImageFormInputForCurTemplate() {
        if (!curTemplate?.formSchema?.components.isNullOrEmpty() ) {
            resetImageFormInput(curTemplate?.formSchema?.components!!.get(0).name)
        }
    }

    /**
     * Stored under kind "image" so numRef counts it; a null value is not counted.
     */
    fun updateImageFormInput(compName: String, inputValue: Any?, relatedId: String? = "") {
        updateCurFormInput(compName, InputValue("image", inputValue, relatedId))
    }

    /**
     * Keeps the key with a null value rather than removing it, so canSubmit treats the component
     * as empty.
     */
    fun resetImageFormInput(compName: String) {
        Log.e("MagicPublishViewModel", "resetImageFormInput   compName:  " + compName)
        updateCurFormInput(compName, InputValue("image", null))
    }

    fun updateVideoFormInput(compName: String, inputValue: Any?, relatedId: String? = "") {
        updateCurFormInput(compName, InputValue("video", inputValue, relatedId))
    }

    /**
     * Like the image reset, it keeps the key with a null video value.
     */
    fun resetVideoFormInput(compName: String) {
        Log.e("MagicPublishViewModel", "resetVideoFormInput   compName:  " + compName)
        updateCurFormInput(compName, InputValue("video", null))
    }

    fun updateTextFormInput(compName: String, inputValue: Any?, relatedId: String? = "") {
        updateCurFormInput(compName, InputValue("text", inputValue, relatedId))
    }

    /**
     * Text resets store an empty string rather than null; canSubmit still counts it as empty
     * through isBlank.
     */
    fun resetTextFormInput(compName: String) {
        updateCurFormInput(compName, InputValue("text", ""))
    }

    /**
     * Reads through the alias, so it returns whatever curFormInput holds, or null when compName
     * has no entry.
     */
    fun getCurFormInputValue(compName: String): InputValue? {
        Log.e("MagicPublishViewModel", "getCurFormInputValue:"+ compName)
        Log.e("MagicPublishViewModel", "curFormInputReadOnly:"+ curFormInputReadOnly)

        return curFormInputReadOnly.get(compName)
    }


    /**
     * Unlike a reset, the key disappears, so canSubmit then skips the component instead of
     * treating it as empty.
     */
    fun removeFormInput(compName: String) {
        curFormInput.remove(compName)
        updatePostElement()
    }

    /**
     * Does not rebuild the preview; setCurrentTemplate calls updatePostElement after using it.
     */
    fun clearFormInput() {
        curFormInput.clear()
    }

    // ==================== 比例管理 ====================

    /**
     * 设置当前比例
     */
    fun setCurrentRatio(ratio: String) {
        Log.e("getCurrentTemplateRatio","setCurrentRatio: " + ratio )
        // The ratio is also stored per template uid. With no template selected, only curRatio
        // changes.
        curRatio = ratio
        // 保存到当前模板
        curTemplate?.uid?.let { id ->
            templateRatios[id] = ratio
        }
    }


    /**
     * 获取当前模板的比例
     */
    fun getCurrentTemplateRatio(sharedViewModel: SharedViewModel): String? {
        // 使用保存的模板比例，没有则使用模板默认比例
        val currentTemplateId = curTemplate?.uid ?: return null
        // A ratio saved for this template wins; otherwise the template's default applies. Returns
        // null when no template is selected.
        return templateRatios[currentTemplateId] ?: currentTemplateDefaultRatio
    }


    fun getReferenceItem(index: Int): ImageReferenceItem {
        // Throws for an index outside the list, whereas removeReferenceItem ignores such an index.
        return referenceItems.get(index)
    }


    /**
     * 添加参考图片
     */
    fun addReferenceItem(imageRef: ImageReference, relatedId: String? = null, udid: Long = 0) {
        Log.e("MagicPublishViewModel", "addReferenceItem" )
        // Duplicates are allowed, so the same reference can appear several times.
        referenceItems = referenceItems + ImageReferenceItem(imageRef = imageRef, relatedId= relatedId, udid = udid)
        updatePostElement()
    }

    /**
     * 移除相同的参考图片后重新添加到末尾
     */
    fun removeAndAddReferenceItem(imageRef: ImageReference) {
        // Matching uses ImageReference.equals, so a StringPath never matches a UriPath. Example:
        // [A, B, A] with A gives [B, A], and the re-added entry loses its relatedId and udid.
        referenceItems = referenceItems.toMutableList().apply {
            removeIf { imageRef == it.imageRef }
        }
        referenceItems = referenceItems + ImageReferenceItem(imageRef = imageRef, relatedId = null, udid = 0)
        updatePostElement()
    }

    /**
     * 移除参考图片
     */
    fun removeReferenceItem(index: Int) {
        Log.e("MagicPublishViewModel", "removeReferenceItem" )

        // An out-of-range index is ignored, but the preview is still rebuilt below.
        if (index in referenceItems.indices) {
            referenceItems = referenceItems.toMutableList().apply {
                removeAt(index)
            }
        }
        updatePostElement()
    }

    /**
     * 清空参考图片
     */
    fun clearReferenceItems() {
        Log.e("MagicPublishViewModel", "clearReferenceItems" )

        // Does not rebuild the preview, so curPostElement keeps the old reference materials until
        // the next update.
        referenceItems = referenceItems.toMutableList().apply {
            clear()
        }
    }


    /**
     * 保存当前模板的输入
     */
    fun saveCurrentTemplateInput() {
        // toMap copies the entries, so later edits to curFormInput do not change the saved
        // snapshot. Nothing is saved when no template is selected.
        curTemplate?.uid?.let { id ->
            templateInputs[id] = curFormInput.toMap()
        }
    }

    /**
     * 为模板的第一个输入项填充脑暴图片
     */
    fun restoreTemplateInput() {
        // Requires curTemplate to be non-null. Only the first component of type "input" is
        // considered. It receives brainStormImageUrl as an image value only when that URL is set,
        // and all other components are left untouched.
        curTemplate!!.formSchema?.components?.let {
            var first = true
            it.forEach {
                when (it.type) {
                    "input" -> {
                        if (first) {
                            first = false
                            if (isBrainStormInputItem(0)) {
                                updateImageFormInput(it.name, brainStormImageUrl)
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Each call to forceCloseRatioSelector stores a fresh id, so readers of this state see a
     * changed value.
     */
    var ratioSelectorKey by mutableStateOf(getUUID())

    fun forceCloseRatioSelector() {
        ratioSelectorKey = getUUID()
    }

    suspend fun createPostWithNoTemplate(references: List<FusionReference>? = null,
                                         messageViewModel: MessageViewModel? = null,
                                         source: String? = null,
                                         ratio: String? = null,
                                         overrideTaskId: String? = null
    ): String? {
        return withContext(Dispatchers.IO) {
            // Starts empty, so a missing template, a null response or an exception all return "".
            var uid: String? = ""
            if (curTemplate == null) {
                return@withContext uid
            }
            // Set only after the template check and reset in finally, so a thrown request does not
            // leave it true.
            isPublishing = true
            val templateId = curTemplate!!.uid
            try {
                val feature = FusionFeature(selectedGenerateMode ?: "fusion")
                // Uses the view model's current prompt together with the given references, ratio,
                // source and task id.
                val nopt = FusionGenerateRequest(templateId  = templateId, feature = feature, ratio = ratio, prompt = prompt, references = references, source = source, overrideTaskId = overrideTaskId)
                val gt = postsRepository.createWithNotTemplate(nopt)
                gt?.let {
                    // The unread count is reloaded only after a non-null response.
                    messageViewModel?.loadUnreadCount()
                    uid = gt.uid
                }
            } catch (e: Exception) {
                // 网络或其它错误
                uid = ""
            } finally {
                isPublishing = false
            }

            return@withContext uid
        }

    }

    /**
     * 使用模板表单创建生成任务
     */
    suspend fun createPostWithTemplate(references: Map<String, FusionReference>? = null,
                                       messageViewModel: MessageViewModel? = null,
                                       source: String? = null,
                                       ratio: String? = null,
                                       overrideTaskId: String? = null
    ): String? {
        return withContext(Dispatchers.IO) {
            var uid: String? = ""
            if (curTemplate == null) {
                return@withContext uid
            }
            isPublishing = true
            val templateId = curTemplate!!.uid
            try {
                val feature = FusionFeature(selectedGenerateMode ?: "fusion")
                // The references map is sent as the form, and no prompt is included in this
                // request.
                val fwf = FusionGenerateWithFormRequest(templateId = templateId, feature = feature, ratio = ratio, overrideTaskId = overrideTaskId, form = references, source = source)
                val gt = postsRepository.createWithTemplate(fwf)
                gt?.let {
                    messageViewModel?.loadUnreadCount()
                    uid = it.uid
                }
            } catch (e: Exception) {
                // 网络或其它错误
                uid = ""
            } finally {
                isPublishing = false
            }
            return@withContext uid
        }

    }

    /**
     * 二次创作（无模板）
     */
    suspend fun secondCreationPostWithNoTemplate(entryPointPostId: String? = null,   //入口帖子 可空
                                                 relatedAssetId: String? = null, //入口教学卡设计资源 可空
                                                 relatedPostId: String? = null,  //入口二次创作 可空
                                                 relatedElementId: String? = null,  //入口设计资源元素 可空
                                                 carriagePostId: String? = null,  //子一级帖子 可空
                                                 parentId: String? = null,  //子二级帖子 可空
                                                 templateId: String? = null,
                                                 references: List<FusionReference>? = null,
                                                 messageViewModel: MessageViewModel? = null,
                                                 ratio: String? = null,
                                                 prompt: String?,
                                                 source: String? = null,
                                                 overrideTaskId: String? = null,
                                                 mode: String? = null
    ): String? {
        return withContext(Dispatchers.IO) {
            var uid: String? = ""
            // Unlike the first-creation methods, no current template is required; templateId comes
            // from the caller and isPublishing is set at once.
            isPublishing = true
            try {
                val feature = RemixFeature(selectedGenerateMode ?: "fusion")
                // A null prompt is sent as an empty string.
                val rnp = RemixNoTemplateAiMagicRequest(entryPointPostId = entryPointPostId, relatedAssetId = relatedAssetId,
                    relatedPostId = relatedPostId, relatedElementId= relatedElementId, carriagePostId = carriagePostId, parentId = parentId, templateId = templateId, feature = feature,
                    ratio = ratio, prompt = prompt ?: "", mode = mode, references = references, source = source, overrideTaskId = overrideTaskId)
                val gt = postsRepository.createSecondCreationWithNoTemplate(rnp)
                gt?.let {
                    messageViewModel?.loadUnreadCount()
                    uid = it.uid
                }
            } catch (e: Exception) {
                // 网络或其它错误
                uid = ""
            } finally {
                isPublishing = false
            }
            return@withContext uid
        }
    }

    /**
     * 二次创作（使用模板）
     */
    suspend fun secondCreationPostWithTemplate(entryPointPostId: String? = null,   //入口帖子 可空
                                               relatedAssetId: String? = null, //入口教学卡设计资源 可空
                                               relatedPostId: String? = null,  //入口二次创作 可空
                                               relatedElementId: String? = null,  //入口设计资源元素 可空
                                               carriagePostId: String? = null,  //子一级帖子 可空
                                               parentId: String? = null,  //子二级帖子 可空
                                               templateId: String? = null,
                                               references: Map<String, FusionReference>? = null,
                                               messageViewModel: MessageViewModel? = null,
                                               ratio: String? = null,
                                               source: String? = null,
                                               overrideTaskId: String? = null,
                                               mode: String? = null
    ): String? {
        return withContext(Dispatchers.IO) {
            var uid: String? = ""
            isPublishing = true
            try {
                val feature = RemixFeature(selectedGenerateMode ?: "fusion")
                // Same fields as the no-template remix except that the prompt is left out and
                // references go in as the form.
                val rnp = RemixWithTemplateAiMagicRequest(entryPointPostId = entryPointPostId, relatedAssetId = relatedAssetId,
                    relatedPostId = relatedPostId, relatedElementId= relatedElementId, carriagePostId = carriagePostId, parentId = parentId, templateId = templateId, feature = feature,
                    ratio = ratio, mode = mode, form = references, source = source, overrideTaskId = overrideTaskId)
                val gt = postsRepository.createSecondCreationWithTemplate(rnp)
                gt?.let {
                    messageViewModel?.loadUnreadCount()
                    uid = it.uid
                }
            } catch (e: Exception) {
                // 网络或其它错误
                uid = ""
            } finally {
                isPublishing = false
            }
            return@withContext uid
        }
    }

    fun addOriginalGenerationTaskId(taskId: String) {
        // Delegates to templatesStore; nothing here reads it back.
        templatesStore.addOriginalGenerationTaskId(taskId)
    }

    fun initAndSetCurrentTemplate(template: Template?, itemIndex: Int? = null) {
        setCurrentTemplate(template)
        // A null index means position 0, even when the template sits elsewhere in templates.
        curTemplateIndex = itemIndex ?: FIRST_ITEM_INDEX
    }

    fun setCurrentTemplate(template: Template?) { // 模板切换
        Log.e("MagicPublishViewModel", "setCurrentTemplate   template:  " + template)
        Log.e("MagicPublishViewModel", Log.getStackTraceString(Throwable()))
        // A null template, or one equal to the current one, is ignored, so re-selecting keeps the
        // form, references and preview.
        if (template != null && template != curTemplate) {
            curTemplate = template
            // The caches and form are cleared before restoreTemplateInput, so the brainstorm image
            // it writes survives. Clearing afterwards would wipe it.
            GlobalCacheManager.clearAIMagicSelectImageCache()
            clearFormInput()
            referenceItems = emptyList()
            restoreTemplateInput()
            // For gif templates, the first component gets gifSelectedImage, and a null selection
            // resets it to a null image value.
            if (templateType == "gif") {
                curTemplate?.formSchema?.components?.takeIf { it.isNotEmpty() }?.let {
                    updateImageFormInputWithSelectItems(it[0].name, gifSelectedImage)
                }
            }
            // Passing true drops cached materials, so the preview is built from the new template's
            // schema.
            updatePostElement(true)
        }
    }


    var aiMagicModifyParams by mutableStateOf<AIMagicModifyParams?>(null)

    /**
     * The preview is rebuilt only when forceUpdate is true.
     */
    fun updateAIMagicModifyParams(params: AIMagicModifyParams?, forceUpdate: Boolean = false) {
        aiMagicModifyParams = params
        if (forceUpdate)
            updatePostElement()
    }

    fun resetAIMagicModifyParams() {
        aiMagicModifyParams = null
    }

    /**
     * 重置
     * 数据
     * 和 状态
     */
    fun reset() {
        // Runs first and forces the first image tab. The clears below then remove any input it
        // wrote, including the brainstorm image.
        initTemplatesByType("image")
        // 清空参考图片数据
        referenceItems = emptyList()
        clearFormInput()
        clearBrainStormImageUrl()
        // Clearing the flag lets updateBrainStormImageUrlOnce accept a new URL.
        isUpdatedbrainStormImageUrl = false
        curTemplateIndex = 0
        clearGifSelectImage()
        resetAIMagicModifyParams()
    }

    /**
     * A null prompt is ignored, keeping the current prompt and preview.
     */
    fun updatePrompt(prompt: String?) {
        prompt?.let {
            this.prompt = it
            updatePostElement()
        }
    }

    /**
     * 创建post预览
     */
    var curPostElement = mutableStateOf<PostElement>(PostObjectCreator.postElementMaker().newElement().create())

    /**
     * Does nothing without a template. Except on a template change, the current preview's
     * materials are passed as a cache so built entries carry over.
     */
    fun updatePostElement(isTemplateChange: Boolean = false) {
        Log.e("MagicPublishViewModel", "curPostElement： " + curPostElement)
        Log.e("MagicPublishViewModel", "isTemplateChange： " + isTemplateChange)
        curTemplate?.let {
            curPostElement.value = createPostElement(curTemplate!!, templateType, curFormInput, referenceItems, prompt, if (isTemplateChange) null else curPostElement.value.materials)
        }
    }


    /**
     * Builds a fresh element each time. Freestyle templates get materials from the prompt and
     * references. Other templates always start with a template material, then add materials either
     * by merging the cache with current form values, or straight from the schema when there is no
     * cache.
     */
    fun createPostElement(template: Template, templateType: String, formInputMap: Map<String, InputValue>, referenceItems: List<ImageReferenceItem>, prompt: String, cacheMaterials: List<AIMaterials>?): PostElement {
        Log.e("MagicPublishViewModel", "createPostElement")
        val post = PostObjectCreator.postElementMaker().newElement().create()
        post.generateType = templateType
        val materials = mutableListOf<AIMaterials>()
        if (template.freestyle) {
            // Example: prompt "cat" with no references gives [prompt, disable], and no prompt with
            // two references gives two image materials. Both empty gives an empty list.
            // TextUtils.isEmpty counts whitespace as text, unlike canSubmit's isBlank.
            if (!TextUtils.isEmpty(prompt) || referenceItems.isNotEmpty()) {
                if (!TextUtils.isEmpty(prompt)) {
                    PostObjectCreator.aiMaterialMaker().promptMaterial(prompt).createInto(materials)
                    if (referenceItems.isEmpty())
                        PostObjectCreator.aiMaterialMaker().disableMaterial().createInto(materials)
                }
                if (referenceItems.isNotEmpty())
                    for (item in referenceItems) {
                        materials.add(PostObjectCreator.aiMaterialMaker().materialWithImageReferenceItem(item).create())
                    }
            }
        } else {
            // For non-freestyle templates the template material is always first.
            materials.add(PostObjectCreator.aiMaterialMaker().templateMaterial(template).create())
            if (!cacheMaterials.isNullOrEmpty()) {
                Log.d("MagicPublishViewModel", "formInputMap： " + formInputMap)
                // 处理已有缓存materials
                cacheMaterials.forEach { cacheMaterial ->
                    Log.d("MagicPublishViewModel", "cacheMaterial： " + cacheMaterial)
                    // Cached materials are matched to form entries by inputName.
                    val input = formInputMap[cacheMaterial.inputName]
                    if (input?.inputValue != null) {
                        Log.e("MagicPublishViewModel", "input.inputValue！=null： " + input.inputValue)
                        // Example: cached [image a, input b] with a form value only for b gives a
                        // material recreated from component a plus a new input material for b
                        // carrying inputName b.
                        when (cacheMaterial.type) {
                            "input", "multi_input" -> {  // "input" 和 "multi_input" 一律使用当前获取到的新value
                                val inputMaterial = PostObjectCreator.aiMaterialMaker().materialWithInputValue(input).create()
                                inputMaterial.inputName = cacheMaterial.inputName
                                materials.add(inputMaterial)
                            }
                            else ->  materials.add(cacheMaterial)
                        }
                    } else {
                        // With no current value, video, image and text entries are rebuilt from
                        // their schema component, while input and multi_input keep the cached
                        // material.
                        val comp = template.formSchema?.components?.find { it.name == cacheMaterial.inputName }
                        Log.e("MagicPublishViewModel", "comp： " + comp)
                        if (comp != null) {
                            when (cacheMaterial.type) {  // 根据type 生成新的 materials
                                "video", "image", "text" -> {
                                    // 重新创建
                                    val inputMaterial = PostObjectCreator.aiMaterialMaker().createInputMaterial(comp)
                                    if (inputMaterial != null)
                                        materials.add(inputMaterial)
                                }
                                "input", "multi_input" -> {  // 直接使用来自be的materials
                                    // Other cached types without a value are dropped, as are
                                    // entries whose component is no longer in the schema.
                                    materials.add(cacheMaterial)
                                }
                            }
                        }
                    }
                }
            } else {
                // Without a cache, one material is built per schema component, skipping any for
                // which createInputMaterial returns null.
                template.formSchema?.components?.let {
                    it.forEach { component ->
                        val inputMaterial = PostObjectCreator.aiMaterialMaker().createInputMaterial(component)
                        if (inputMaterial != null)
                            materials.add(inputMaterial)
                    }
                }
            }


        }
        post.materials = materials
        Log.w("MagicPublishViewModel","===========================================materials===========================================")
        Log.w("MagicPublishViewModel", post.materials.toString())
        Log.w("AIMagicImageSelectHandler","***********************************************************************************************")
        return post
    }

    /**
     * Applied to the first component of gif templates by setCurrentTemplate; reset clears it.
     */
    var gifSelectedImage by mutableStateOf<SelectImageModel?>(null)

    fun updateGifSelectImage(image: SelectImageModel) {
        Log.e("MagicPublishViewModel", "updateGifImageUrl" )
        gifSelectedImage = image
    }
    fun clearGifSelectImage() {
        Log.e("MagicPublishViewModel", "clearGifImageUrl" )
        gifSelectedImage = null
    }

    /**
     * Written into the first input component by restoreTemplateInput while non-null.
     */
    var brainStormImageUrl by mutableStateOf<String?>(null)
    fun clearBrainStormImageUrl() {
        Log.e("MagicPublishViewModel", "clearBrainStormImageUrl" )
        // Does not reset isUpdatedbrainStormImageUrl, so a later updateBrainStormImageUrlOnce
        // still does nothing until reset.
        brainStormImageUrl = null
    }

    /**
     * Only the first call after construction or reset takes effect, even if it passes null.
     */
    fun updateBrainStormImageUrlOnce(url: String?) {
        Log.e("MagicPublishViewModel", "updateBrainStormImageUrl" )
        if (!isUpdatedbrainStormImageUrl) {
            brainStormImageUrl = url
            isUpdatedbrainStormImageUrl = true
        }
    }


    /**
     * 只用于第一个输入框
     */
    fun isBrainStormInputItem(inputIndex: Int): Boolean {
        Log.e("MagicPublishViewModel", "inputIndex: " + inputIndex)
        Log.e("MagicPublishViewModel", "isBrainStormInputItem: " + brainStormImageUrl)
        // True only for index 0 while a brainstorm URL is set.
        return (inputIndex == 0 && brainStormImageUrl != null)
    }

    /**
     * 根据选中的图片更新指定组件的图片输入，未选中时重置
     * @param compName
     * @param selectImage
     */
    fun updateImageFormInputWithSelectItems(compName: String?, selectImage: SelectImageModel?) {
        // A null name or the sentinel name leaves the form unchanged.
        if (compName == null || compName == "@NOT_TEMPLATE_FORM_COMPONENT_NAME@") {
            Log.e("MagicPublishViewModel", "compName is null")
            return
        } else {
            Log.e("MagicPublishViewModel", "images is not empty")
                // 优先使用localUri
                Log.e("MagicPublishViewModel", "selectImage: " + selectImage)
                selectImage?.let {
                    // A local URI wins over the post's imageUrl. If both are null nothing is
                    // written, while a null selection resets the component to a null image value.
                    if (it.localUri != null) {
                        updateImageFormInput(compName, it.localUri)
                    } else if (it.postElement != null) {
                        updateImageFormInput(compName, it.postElement!!.imageUrl)
                    }
                } ?: run {
                    resetImageFormInput(compName)
                }
        }
    }


    /**
     * 根据选中的视频更新指定组件的视频输入，未选中时重置
     * @param compName
     * @param selectImage
     */
    fun updateVideoFormInputWithSelectItems(compName: String?, selectImage: SelectImageModel?) {
        if (compName == null || compName == "@NOT_TEMPLATE_FORM_COMPONENT_NAME@") {
            Log.e("MagicPublishViewModel", "compName is null")
            return
        } else {
            Log.e("MagicPublishViewModel", "images is not empty")
            // 优先使用localUri
            Log.e("MagicPublishViewModel", "selectImage: " + selectImage)
            selectImage?.let {
                if (it.localUri != null) {
                    updateVideoFormInput(compName, it.localUri)
                } else if (it.postElement != null) {
                    // Videos take the post's contentUrl rather than imageUrl.
                    updateVideoFormInput(compName, it.postElement!!.contentUrl)
                }
            } ?: run {
                resetVideoFormInput(compName)
            }
        }
    }

    /*********************************************************************************/
    // AI生成按钮锁定状态管理
    // Map<模板类型, Pair<是否锁定, 锁定原因资源ID>>
    var aiGenerateButtonLockStatus by mutableStateOf<MutableMap<String, Pair<Boolean, Int>>>(mutableMapOf())

    /**
     * 初始化AI按钮锁定状态（默认都不锁定）
     */
    fun initAIButtonLockStatusIfNeed() {
        // Fills the map in place only when it is empty, so entries already present are kept.
        if (aiGenerateButtonLockStatus.isEmpty()) {
            aiGenerateButtonLockStatus["image"] = Pair(false, 0)
            aiGenerateButtonLockStatus["gif"] = Pair(false, 0)
            aiGenerateButtonLockStatus["video"] = Pair(false, 0)
        }
    }

    /**
     * 锁定指定模板类型的AI生成按钮
     * @param tabType 模板类型（image/gif/video）
     * @param lockReasonResId 锁定原因文本资源ID
     */
    fun lockAIGenerateButton(tabType: String, lockReasonResId: Int) {
        Log.e("AIMagicButton","lockAIGenerateButton: tabType" + tabType)
        // Replaces the entry for tabType, adding it if missing.
        updateLockStatus { it[tabType] = true to lockReasonResId }
    }

    /**
     * 解锁指定模板类型的AI生成按钮
     * @param tabType 模板类型（image/gif/video）
     */
    fun unlockAIGenerateButton(tabType: String) {
        Log.e("AIMagicButton","unlockAIGenerateButton: tabType" + tabType)
        // Unlocking stores 0 as the reason id.
        updateLockStatus { it[tabType] = false to 0 }
    }

    /**
     * 统一更新AI生成按钮锁定状态的核心函数
     * @param updater 状态更新函数，接收当前Map并修改更新
     */
    private fun updateLockStatus(updater: (MutableMap<String, Pair<Boolean, Int>>) -> Unit) {
        // 复制当前Map并执行更新
        val currentMap = aiGenerateButtonLockStatus.toMutableMap()
        // Working on a copy and reassigning it below changes the state's value. Mutating the held
        // map in place would not notify Compose readers.
        updater(currentMap)
        // 更新状态触发Compose重组
        aiGenerateButtonLockStatus = currentMap
        Log.e("AIMagicButton", "aiGenerateButtonLockStatus:" + aiGenerateButtonLockStatus)
    }

    fun closeNeedLoadTemplateFromGlobal() {
        // Lowers the flag; restoreNeedLoadTemplateFromGlobal raises it again.
        needLoadTemplateFromGlobal = false
    }
    fun restoreNeedLoadTemplateFromGlobal() {
        needLoadTemplateFromGlobal = true
    }
    /*********************************************************************************/
}
