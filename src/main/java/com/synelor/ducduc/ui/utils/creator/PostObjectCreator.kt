/*
 * Builds AI material entries, post elements and comment-post requests through three builder
 * objects held by this singleton. AiMaterialMaker keeps one buffered AIMaterials. Each setter
 * replaces that buffer with a fresh instance, and create or createInto copies it out and resets
 * it, so a setter must run before each consume. PostElementMaker builds PostElement values the
 * same way and fills their materials lists from the shared AiMaterialMaker buffer.
 * CommitCommentRequestMaker is cached per uid and collects text and elements onto a single
 * PushPostOrCommentRequest, which its create returns directly.
 */
package com.synelor.ducduc.ui.utils.creator

import android.content.Context
import android.net.Uri
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.toMutableStateList
import androidx.compose.runtime.snapshots.SnapshotStateList
import com.synelor.ducduc.network.request.PostElementInfo
import com.synelor.ducduc.network.request.PushPostOrCommentRequest
import com.synelor.ducduc.network.response.AIMaterials
import com.synelor.ducduc.network.response.PostElement
import com.synelor.ducduc.network.response.Template
import com.synelor.ducduc.network.response.TemplateFormComponent
import com.synelor.ducduc.ui.dialog.imageselect.SelectImageModel
import com.synelor.ducduc.ui.screens.magicpublish.ImageReference
import com.synelor.ducduc.ui.screens.magicpublish.ImageReferenceItem
import com.synelor.ducduc.ui.screens.magicpublish.InputValue
import com.synelor.ducduc.utils.GlobalHolder
import com.synelor.ducduc.utils.generateVideoThumbnailForMediaStore

object PostObjectCreator {

    /**
     * Cached request maker. It is replaced only when a different uid is requested, so its request
     * keeps collecting edits for as long as callers keep using the same uid.
     */
    private var ccrMaker: CommitCommentRequestMaker? = null
    /**
     * Both makers are single instances shared by every caller of this object, so their buffers are
     * shared state between screens.
     */
    private var mAiMaterialMaker = AiMaterialMaker()
    private var mPostElementMaker = PostElementMaker()

    /**
     * With the same uid, this returns the existing maker and its partly built request. With a new
     * uid, the old maker and its request are dropped.
     */
    fun commitCommentRequestMaker(uid: String): CommitCommentRequestMaker {
        if (ccrMaker == null || ccrMaker?.uid != uid) {
            ccrMaker = CommitCommentRequestMaker(uid)
        }
        return ccrMaker!!
    }

    fun aiMaterialMaker(): AiMaterialMaker {
        return mAiMaterialMaker
    }

    fun postElementMaker(): PostElementMaker {
        return mPostElementMaker
    }

    class AiMaterialMaker {
        /**
         * The buffered material. Setters overwrite it, and create and createInto copy it out and
         * then put a fresh empty AIMaterials in its place.
         */
        private var aiMaterials: AIMaterials? = AIMaterials()

        private fun reset() {
            aiMaterials = AIMaterials()
        }

        /**
         * A second call with no setter in between returns an empty AIMaterials, because the first
         * call reset the buffer.
         */
        fun create(): AIMaterials {
            // create并清空缓存
            val tmp = aiMaterials!!.copy()
            reset()
            return tmp
        }

        /**
         * 将缓存区素材加入 postElement 的素材列表，列表为空时先创建
         */
        fun createInto(postElement: PostElement) {
            if (postElement.materials == null) {
                postElement.materials = mutableStateListOf()
            }
            // Materials read from JSON come as a read-only list; they are copied into a state list
            // once, so later edits happen in place.
            val materials = postElement.materials as? MutableList<AIMaterials>
                ?: postElement.materials!!.toMutableStateList().also { postElement.materials = it }
            // The duplicate and replace rules live in the list overload, so both entry points
            // treat the buffer the same way.
            createInto(materials)
        }

        /**
         * Each entry that matches the buffered material overwrites the decision, so the last
         * matching entry in the list decides. An image matches on localUri when the entry is
         * local, otherwise on imageUrl. For a buffered template or prompt, an entry of that type
         * never keeps the default of 1: a different id or text gives 2, which keeps at most one
         * entry of that type.
         */
        fun createInto(materials: MutableList<AIMaterials>) {
            // 添加场景
            var addScenario = 1 // 1: 新增, 0: 已存在, 2: 替换同类型素材
            // Example: the list holds text "a" and template T1, and the buffer holds template T2.
            // The text entry does not match. The template entry sets 2, so every template entry is
            // removed and T2 is appended, giving [text "a", T2].
            for (m in materials) {
                // Entries whose localUri or imageUrl is null never match an image, even when the
                // buffer's value is also null.
                if (m.type == "image" &&
                    (if (m.isLocal) m.localUri != null && m.localUri == aiMaterials?.localUri else m.imageUrl != null && m.imageUrl == aiMaterials?.imageUrl)
                ) {
                    addScenario = 0
                }
                if (m.type == "text" && m.text == aiMaterials?.text) {
                    addScenario = 0
                }
                if (m.type == "template" && aiMaterials?.type == "template") {
                    addScenario = if (m.templateId == aiMaterials?.templateId) 0 else 2
                }
                if (m.type == "prompt" && aiMaterials?.type == "prompt") {
                    addScenario = if (m.text == aiMaterials?.text) 0 else 2
                }
            }
            // Scenario 0 leaves the list unchanged, but the buffer is still reset below.
            when (addScenario) {
                0 -> {
                }

                1 -> {
                    // A copy is stored, so the list entry is a separate object from the buffer.
                    materials.add(aiMaterials!!.copy())
                }

                else -> {
                    // This removes every entry of the buffered type, not only the one that
                    // differed, before the new one is appended.
                    materials.removeIf { it.type == aiMaterials?.type }
                    materials.add(aiMaterials!!.copy())
                }
            }
            // The reset runs on all three paths, so each buffered material is consumed by one
            // createInto.
            reset()
        }

        /**
         * The new element's type is "empty" and its materials list holds just the current buffer,
         * or an empty AIMaterials if nothing was buffered.
         */
        fun createIntoNewPostElement(): PostElement {
            val postElement = PostElement()
            postElement.type = "empty"
            createInto(postElement)
            return postElement
        }

        fun createIntoNewAIMaterialsList(): MutableList<AIMaterials> {
            val aiMaterials = mutableStateListOf<AIMaterials>()
            createInto(aiMaterials)
            return aiMaterials
        }

        /**
         * Routes an InputValue to the matching setter. A String image becomes a remote imageUrl
         * and a Uri becomes a local image. A String video gets an empty thumbnail. A text value
         * must be a String or the cast throws. A null value, a null type, a type equal to
         * filterType or an unknown type leaves the buffer as it was.
         */
        fun materialWithInputValue(
            inputValue: InputValue, filterType: String = ""
        ): AiMaterialMaker {
            if (inputValue.inputValue != null && inputValue.inputType != null) {
                if (inputValue.inputType == "image" && filterType != "image") {
                    if (inputValue.inputValue is String) {
                        return imageMaterial(inputValue.inputValue)
                    }
                    if (inputValue.inputValue is Uri) {
                        return imageMaterial(inputValue.inputValue)
                    }
                }
                else if (inputValue.inputType == "video" && filterType != "video") {
                    if (inputValue.inputValue is String) {
                        return videoMaterial("", inputValue.inputValue)
                    }
                    if (inputValue.inputValue is Uri) {
                        return videoMaterial(inputValue.inputValue)
                    }
                }
                else if (inputValue.inputType == "text" && filterType != "text") {
                    return textMaterial(inputValue.inputValue as String)
                }
            }

            return this
        }

        /**
         * UriPath gives a local image and StringPath a remote one. Any other reference kind leaves
         * the buffer unchanged.
         */
        fun materialWithImageReferenceItem(
            referenceItem: ImageReferenceItem
        ): AiMaterialMaker {
            if (referenceItem.imageRef is ImageReference.UriPath) {
                imageMaterial(referenceItem.imageRef.uri)
            }
            else if (referenceItem.imageRef is ImageReference.StringPath) {
                imageMaterial(referenceItem.imageRef.path)
            }
            return this
        }

        /**
         * Every setter starts from a new AIMaterials, so fields from the previous buffer never
         * carry over.
         */
        fun imageMaterial(
            imageUrl: String): AiMaterialMaker {
            aiMaterials = AIMaterials()
            aiMaterials?.imageUrl = imageUrl
            aiMaterials?.type = "image"
            return this
        }

        fun imageMaterial(imageUri: Uri): AiMaterialMaker {
            aiMaterials = AIMaterials()
            aiMaterials?.isLocal = true
            aiMaterials?.localUri = imageUri
            aiMaterials?.type = "image"
            return this
        }

        fun videoMaterial(thumbUrl: String, videoUrl: String): AiMaterialMaker {
            aiMaterials = AIMaterials()
            aiMaterials?.imageUrl = thumbUrl
            aiMaterials?.videoUrl = videoUrl
            aiMaterials?.type = "video"
            return this
        }

        fun videoMaterial(uri: Uri): AiMaterialMaker {
            aiMaterials = AIMaterials()
            aiMaterials?.isLocal = true
            aiMaterials?.localUri = uri
            aiMaterials?.type = "video"
            return this
        }

        fun textMaterial(
            text: String
        ): AiMaterialMaker {
            aiMaterials = AIMaterials()
            aiMaterials?.text = text
            aiMaterials?.type = "text"
            return this
        }

        fun promptMaterial(
            prompt: String
        ): AiMaterialMaker {
            aiMaterials = AIMaterials()
            aiMaterials?.text = prompt
            aiMaterials?.type = "prompt"
            return this
        }

        /**
         * The template uid, thumbnail and name go into templateId, imageUrl and text. These are
         * the fields the template-replacement check in createInto compares on.
         */
        fun templateMaterial(template: Template): AiMaterialMaker {
            aiMaterials = AIMaterials()
            aiMaterials?.templateId = template.uid
            aiMaterials?.imageUrl = template.thumbnailImage
            aiMaterials?.text = template.name
            aiMaterials?.type = "template"
            aiMaterials?.inputDesc = formatTemplateDesc(template.formSchema?.text)
            return this
        }

        /**
         * Example: "Draw <<a|image>> with   <<b|text>>" becomes "Draw ? with   ?" and then "Draw ?
         * with ?" after whitespace collapsing. Null gives "". Text with no placeholder is returned
         * untouched, without whitespace collapsing.
         */
        fun formatTemplateDesc(original: String?): String {
            if (original == null) {
                return ""
            }

            val reg = """<<[^|]*\|[^>]*>>""".toRegex()
            var matches = reg.findAll(original).toList()
            if (matches.isEmpty()) {
                return original
            }

            var result: String = original
            for (match in matches) {
                // replace swaps every occurrence of the matched text, so a repeated placeholder is
                // already gone when its later match comes up.
                result = result.replace(match.value, "?")
            }

            result = result.replace("\\s+".toRegex(), " ").trim()

            return result
        }

        /**
         * 需要单一输入元素时的AIMaterial
         * @param inputName  与模板中 name 字段相匹配
         * @param inputType 输入类型(image/text/video)
         */
        fun inputMaterial(
            inputName: String? = null,
            inputType: String? = "image"
        ): AiMaterialMaker {
            // templateKey is set to the same value as inputName.
            aiMaterials = AIMaterials()
            aiMaterials?.type = "input"
            aiMaterials?.inputType = inputType
            aiMaterials?.inputName = inputName
            aiMaterials?.templateKey = inputName
            return this
        }

        /**
         * 同时支持多种输入元素时的AIMaterial
         * @param inputName  与模板中 name 字段相匹配
         */
        fun multiInputMaterial(
            inputName: String? = null
        ): AiMaterialMaker {
            aiMaterials = AIMaterials()
            aiMaterials?.type = "multi_input"
            // The accepted types are fixed to image and text, whatever the template offers.
            aiMaterials?.inputTypeArray = arrayOf("image", "text")
            aiMaterials?.inputName = inputName
            aiMaterials?.templateKey = inputName
            return this
        }

        // 根据模板组件的 input 配置创建输入素材：选项 1 个为单一输入，2 个及以上为多输入
        fun createInputMaterial(
            comp: TemplateFormComponent
        ): AIMaterials? {
            // A non-input component, a null input or alternatives list, or an empty list gives
            // null. The create calls below consume the shared buffer, so anything buffered before
            // this call is overwritten and cleared. The tip is written onto the returned copy, not
            // onto the buffer.
            if (comp.type == "input") {
                comp.input?.alternatives?.let { alternatives ->
                    if (alternatives.isEmpty()) {
                        return null
                    }
                    val inputMaterials = if (alternatives.size >= 2) {
                        multiInputMaterial(comp.name).create()
                    } else {
                        inputMaterial(comp.name, alternatives[0].type).create()
                    }
                    inputMaterials.text = comp.input?.tip
                    return inputMaterials
                }
            }
            return null
        }

        /**
         * Marks the material with type "disable" and nothing else. disableElement puts it into its
         * materials list.
         */
        fun disableMaterial(): AiMaterialMaker {
            aiMaterials = AIMaterials()
            aiMaterials?.type = "disable"
            return this
        }

    }

    class PostElementMaker {
        /**
         * Buffered element. Each builder method replaces it with a new PostElement, and create
         * copies it out.
         */
        private var postElement: PostElement = PostElement()

        private fun reset() {
            postElement = PostElement()
        }

        /**
         * Takes whatever the shared AiMaterialMaker has buffered and resets that buffer. If
         * nothing was buffered, the list holds one empty AIMaterials.
         */
        fun newElement(): PostElementMaker {
            postElement = PostElement()
            postElement.type = "empty"
            postElement.materials = aiMaterialMaker().createIntoNewAIMaterialsList()
            return this
        }

        fun emptyElement(): PostElementMaker {
            postElement = PostElement()
            postElement.type = "empty"
            // The list holds one "input" material with inputType "image" and a null name.
            postElement.materials = aiMaterialMaker().inputMaterial().createIntoNewAIMaterialsList()
            return this
        }

        fun disableElement(): PostElementMaker {
            postElement = PostElement()
            // Sets this exact type string, an empty imageUrl and a single disable material.
            postElement.type = "diasble"
            postElement.imageUrl = ""
            postElement.materials = aiMaterialMaker().disableMaterial().createIntoNewAIMaterialsList()
            return this
        }

        fun aiElementWithTaskId(
            taskId: String
        ): PostElementMaker {

            // Starting from emptyElement gives the task element the default input material. Its
            // uid and taskId are then both set to the task id.
            emptyElement()

            postElement.uid = taskId
            postElement.taskId = taskId
            postElement.generatedState = "RUNNING"
            postElement.isAI = true

            return this
        }

        /**
         * For an AI selection, the model's own postElement is used, not a copy, so the uid,
         * fromType and UDID set below also change that object. Otherwise the type defaults to
         * "image". A local video gets a thumbnail generated from its path, or "" if none is
         * produced. A remote item requires a non-null path.
         */
        fun elementWithSelectImageModel(context: Context, selectImageModel: SelectImageModel): PostElementMaker {
            if (selectImageModel.isAi) {
                postElement = selectImageModel.postElement!!
            }
            else {
                postElement = PostElement()
                postElement.type = selectImageModel.type ?: "image"

                if (selectImageModel.isLocalImage) {
                    postElement.isLocalElement = true
                    if (selectImageModel.type == "video") {
                        postElement.imageUrl = generateVideoThumbnailForMediaStore(context, selectImageModel.path)?: ""
                    }
                    else {
                        postElement.imageUrl = selectImageModel.path?: ""
                    }
                    postElement.localUri = selectImageModel.localUri
                }
                else {
                    postElement.imageUrl = selectImageModel.path!!
                }
            }

            postElement.uid = selectImageModel.id
            postElement.fromType = "image_select"
            postElement.UDID = selectImageModel.UDID
            return this
        }

        /**
         * The copy is returned and the buffer is reset to a plain PostElement with no type or
         * materials.
         */
        fun create(): PostElement {
            val tmp = postElement.copy()
            reset()
            return tmp
        }

    }

    class CommitCommentRequestMaker(val uid: String) {
        /**
         * parentId is the maker's uid, and the interface version is read once, when this maker is
         * built.
         */
        val request = PushPostOrCommentRequest(
            parentId = uid,
            version = GlobalHolder.interfaceVersion
        )

        fun text(text: String): CommitCommentRequestMaker {
            request.text = text
            return this
        }

        fun entryPostId(entryPostId: String): CommitCommentRequestMaker {
            request.entryPostId = entryPostId
            return this
        }

        fun entryCommentId(entryCommentId: String?): CommitCommentRequestMaker {
            request.entryCommentId = entryCommentId
            return this
        }

        /**
         * Appending builds a new list from the old one plus the element, so request.elements is
         * replaced rather than changed in place.
         */
        fun contentElement(type: String, content: String, uri: Uri? = null): CommitCommentRequestMaker {
            val element = PostElementInfo(type = type, content = content)
            element.localUri = uri
            if (request.elements == null) {
                request.elements = ArrayList()
            }
            request.elements = request.elements.orEmpty() + element
            return this
        }

        fun assetElement(assetId: String): CommitCommentRequestMaker {
            val element = PostElementInfo(assetId = assetId)
            if (request.elements == null) {
                request.elements = ArrayList()
            }
            request.elements = request.elements.orEmpty() + element
            return this
        }

        /**
         * Existing elements are cleared first, so earlier contentElement and assetElement calls
         * are discarded. AI items add their assetId, which must be non-null. Local items add a
         * content element with empty content and their localUri. Items that are neither are
         * skipped. isAI is checked first.
         */
        fun listElement(selectionItems: SnapshotStateList<PostElement>?): CommitCommentRequestMaker {
            request.elements = ArrayList()
            if (selectionItems.isNullOrEmpty()) {
                return this
            }
            selectionItems.forEach { element ->
                if (element.isAI) {
                    assetElement(element.assetId!!)
                }
                else if (element.isLocalElement) {
                    contentElement(element.type?: "", "", element.localUri)
                }
            }
            return this
        }

        /**
         * This returns the maker's own request with no reset, so later calls on this maker, or on
         * the cached maker for the same uid, keep changing the returned object.
         */
        fun create(): PushPostOrCommentRequest {
            return request
        }
    }
}
