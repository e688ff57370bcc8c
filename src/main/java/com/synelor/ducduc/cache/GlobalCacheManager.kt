/*
 * Central access point for app-wide cached state: it keeps a template map in memory and reads and
 * writes the Compose state in the shared view model's GlobalCache, plus post drafts through
 * CacheStorageUtil. Every preview item and image selection method goes through statableCache(), so
 * they all change the same GlobalCache instance and UI observing its lists recomposes.
 * cacheTemplateMap must run before findTemplateById or getGifTemplateList can return anything but
 * null. A draft is stored in two parts, the request and the chosen images, which getPushPostDraft
 * reads back together.
 */
package com.synelor.ducduc.cache

import android.content.Context
import android.net.Uri
import android.util.Log
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.snapshots.SnapshotStateList
import com.synelor.ducduc.network.request.PushPostOrCommentRequest
import com.synelor.ducduc.network.response.PostElement
import com.synelor.ducduc.network.response.Template
import com.synelor.ducduc.network.response.TemplateGroup
import com.synelor.ducduc.network.response.TemplateTypeData
import com.synelor.ducduc.ui.dialog.imageselect.SelectImageModel
import com.synelor.ducduc.ui.screens.magicpublish.ImageReference
import com.synelor.ducduc.ui.screens.magicpublish.ImageReferenceItem
import com.synelor.ducduc.ui.screens.magicpublish.InputValue
import com.synelor.ducduc.ui.utils.creator.PostObjectCreator
import com.synelor.ducduc.utils.GlobalHolder

object GlobalCacheManager {
    private var templateMap: Map<String, TemplateTypeData>? = null

    fun loadCachesFromStorage(context: Context) {
        // 从local storage加载缓存内容
        PageCacheManager.PostDetail.loadLocalCommentsFromStorage()

        // 详情里预览上面的列表缓存
        PageCacheManager.PostDetail.loadPreviewItemsMap()

        PageCacheManager.Message.loadAlreadyReadMessageIds()
    }

    fun cacheTemplateMap(map: Map<String, TemplateTypeData>) {
        this.templateMap = map
    }

    /**
     * Searches every type, then each group, then each template, and returns the first template
     * whose uid matches; null if the map is not cached or nothing matches.
     */
    fun findTemplateById(templateId: String): Template? {
        templateMap?.values?.forEach { types ->
            val template = types.items.firstNotNullOfOrNull { group ->
                group.templates.firstOrNull { template ->
                    template.uid == templateId
                }
            }
            if (template != null) return template
        }
        return null
    }

    fun getGifTemplateList(): List<Template>? {
        if (templateMap != null) {
            // Only the first group under the "gif" key is used; a missing key, null items or an
            // empty group list give null.
            if (templateMap!!["gif"]?.items != null && !templateMap!!["gif"]!!.items!!.isEmpty()) {
                val typeDatas = templateMap?.get("gif")
                val group: TemplateGroup? = typeDatas?.items?.get(0)
                if (group != null) {
                    return group.templates
                }
            }
        }
        return null
    }

    fun statableCache(): GlobalCache {
        // Looked up on every call rather than stored, so each method works on the GlobalCache held
        // by the shared view model at that moment.
        return GlobalHolder.sharedViewModel().globalCache
    }


    /*
    Post详情缓存
     */
    open fun cachePostDetailPreviewItems(context: Context, elementList: List<SelectImageModel>) {
        // Items with no taskId are dropped first, so earlier selections are replaced while AI task
        // placeholders stay; new selections are appended after them.
        statableCache().postdetailPreviewItems.removeIf { it.taskId == null }
        elementList.forEach {
            val element = PostObjectCreator.postElementMaker().elementWithSelectImageModel(context, it).create()
            statableCache().postdetailPreviewItems.add(element)
        }

        Log.d("addPostDetailNewTaskPreviewItem", "cachePostDetailPreviewItems:::::::")
        Log.d("addPostDetailNewTaskPreviewItem", statableCache().postdetailPreviewItems.toString())
    }

    open fun addPostDetailNewTaskPreviewItem(taskId: String) {
        val element = PostObjectCreator.postElementMaker().aiElementWithTaskId(taskId).create()
        statableCache().postdetailPreviewItems.add(element)
        Log.d("addPostDetailNewTaskPreviewItem", element.toString())
    }

    open fun replacePostDetailNewTaskPreviewItem(taskId: String, element: PostElement?) {
        // Removing before adding places the new task placeholder at the end of the list, not at
        // the old element's position.
        removePostDetailPreviewItemWithElement(element)
        addPostDetailNewTaskPreviewItem(taskId)
        Log.d("replacePostDetailNewTaskPreviewItem", element.toString())
    }

    open fun getPostDetailSelectElements(): SnapshotStateList<SelectImageModel> {
        val list = mutableStateListOf<SelectImageModel>()
        statableCache().postdetailPreviewItems.forEach {
            // Only items with fromType "image_select" are turned back into selections; AI items
            // keep their element, others get an empty PostElement. uid must be non-null here or
            // the call throws.
            if (it.fromType ==  "image_select") {
                val element = if (it.isAI) {
                    it
                } else PostElement()
                val uid: String = it.uid!!.toString()
                list.add(
                    SelectImageModel(
                        id = uid,
                        type = it.type,
                        localUri = it.localUri,
                        path = it.imageUrl,
                        postElement = element,
                        isAi = it.isAI,
                        isLocalImage = it.isLocalElement,
                        UDID = it.UDID,
                    )
                )
            }
        }
        return list
    }

    fun removePostDetailPreviewItemAt(index: Int) {
        statableCache().postdetailPreviewItems.removeAt(index)
    }

    open fun removePostDetailPreviewItemWithElement(element: PostElement?) {
        if (element == null) return
        statableCache().postdetailPreviewItems.removeIf {
            // An item goes if either uid or UDID matches, so an element with a null UDID also
            // removes every item whose UDID is null.
            it.uid == element.uid || it.UDID == element.UDID
        }
    }

    open fun getPostDetailPreviewItems(): SnapshotStateList<PostElement> {

        Log.d("getPostDetailPreviewItems", statableCache().postdetailPreviewItems.toString())

        // Returns the live list, not a copy, so changes by the caller change the cache.
        return statableCache().postdetailPreviewItems
    }

    open fun clearPostDetailPreviewItems() {
        Log.d("getPostDetailPreviewItems", "clearPostDetailPreviewItems")
        statableCache().postdetailPreviewItems.clear()
    }

    open fun hasPostDetailSelectElementsUnSuccessItem(): Boolean {
        statableCache().postdetailPreviewItems.forEach {
            // An AI item counts as unfinished for any generatedState other than "SUCCESS", null
            // included.
            if (it.isAI && it.generatedState != "SUCCESS") {
                return true
            }
        }
        return false
    }

    open fun restorePostDetailPreviewItems(newItems: SnapshotStateList<PostElement>?) {
        // 删除所有元素
        statableCache().postdetailPreviewItems.clear()

        // 添加新元素
        if (newItems != null) {
            statableCache().postdetailPreviewItems.addAll(newItems)
        }
    }

    /*
    缓存魔术发帖选中的图片，当前只缓存第一张，作为参考图。
     */
    open fun cacheAIMagicSelectImage(elementList: List<SelectImageModel>) {
        if (elementList.isNotEmpty()) {
            // Only the first image is taken and it is appended, so repeated calls add up; an empty
            // list changes nothing.
            statableCache().selectedImages.add(elementList[0])
        }
    }

    open fun getAIMagicSelectImageCache(): List<SelectImageModel> {
        return statableCache().selectedImages
    }

    open fun clearAIMagicSelectImageCache() {
        statableCache().selectedImages.clear()
    }

    open fun removeAIMagicSelectImageBy(inputValue: InputValue) {
        // A Uri input is matched against localUri and a String input against the post element's
        // imageUrl; any other input type removes nothing.
        if (inputValue.inputValue is Uri) {
            statableCache().selectedImages.removeIf {
                it.localUri != null && it.localUri == inputValue.inputValue
            }
        } else if (inputValue.inputValue is String) {
            statableCache().selectedImages.removeIf {
                it.postElement?.imageUrl != null && it.postElement!!.imageUrl == inputValue.inputValue
            }
        }
    }

    open fun removeAIMagicSelectImageBy(referenceItem: ImageReferenceItem) {
        // Same matching as the InputValue overload, with UriPath compared to localUri and
        // StringPath to imageUrl.
        if (referenceItem.imageRef is ImageReference.UriPath) {
            statableCache().selectedImages.removeIf {
                it.localUri != null && it.localUri == referenceItem.imageRef.uri
            }
        } else if (referenceItem.imageRef is ImageReference.StringPath) {
            statableCache().selectedImages.removeIf {
                it.postElement?.imageUrl != null && it.postElement!!.imageUrl == referenceItem.imageRef.path
            }
        }
    }

    /*
    缓存要remix的image，当前只缓存第一张，作为原参考图。
     */
    open fun cachePostDetailRemixSelectImage(elementList: List<SelectImageModel>) {
        // An empty list keeps the previous remix selection; otherwise the first image replaces it.
        if (elementList.isNotEmpty()) {
            resetPostDetailRemixSelectImageCache()
            statableCache().postDetailRemixSelectedImage = elementList[0]
        }
    }

    open fun getPostDetailRemixSelectImageCache(): SelectImageModel? {
        return statableCache().postDetailRemixSelectedImage
    }

    open fun resetPostDetailRemixSelectImageCache() {
        statableCache().postDetailRemixSelectedImage = null
    }

    /*
    发帖草稿逻辑
     */
    fun savePushPostDraft(context: Context, userId: String?, postElement: PushPostOrCommentRequest, postImageList: List<PostElement>) {
        savePostDraft(context, postElement, userId)
        // 选择的图片梳理
        if (postImageList.isNotEmpty()) {
            CacheStorageUtil.savePostSelectImageDraft(userId, postImageList)
        }
    }

    fun savePostDraft(context: Context, request: PushPostOrCommentRequest, userId: String?) {
        // 原始数据
        CacheStorageUtil.savePostDraft(request, userId)
    }

    fun clearPostDraft(context: Context, userId: String?) {
        CacheStorageUtil.clearPostDraft(userId)
    }

    fun getPushPostDraft(context: Context, userId: String?): Pair<PushPostOrCommentRequest, ArrayList<PostElement>>? {
        // The images are read before the request; an exception from either read yields null
        // instead of a half-filled pair.
        try {
            // 获取选择的图片
            val postSelectImageDraft: ArrayList<PostElement> = CacheStorageUtil.getPostSelectImageDraft(context, userId)

            val pushPostDraft = CacheStorageUtil.getDraftPushPostOrCommentRequest(userId)
            return Pair (pushPostDraft, postSelectImageDraft)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return  null
    }

    fun isInPostDraft(context: Context, taskId: String): Boolean {
        val sharedViewModel = GlobalHolder.sharedViewModel()
        // Throws if no user is signed in, since me is force-unwrapped.
        val userId = sharedViewModel.me!!.userId
        return sharedViewModel.isInPostDraft(context, userId, taskId)
    }
}
