/*
 * Stores app caches as JSON strings, using one shared Gson instance that has a Uri adapter
 * registered. Page-level data goes to the page-cache store: local comments, preview lists and
 * per-user post drafts with their images. App-wide data goes to the global store: finished task
 * ids, the UDID, recent images and local creations. Read message ids go through MmkvUtil instead
 * of SharedPrefsUtil. Most loaders treat an empty stored string as "nothing saved" and return an
 * empty collection or a default object, so each save/load pair must agree on key and element type.
 */
package com.synelor.ducduc.cache

import android.content.Context
import android.net.Uri
import android.util.Log
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.runtime.toMutableStateList
import androidx.core.content.FileProvider
import com.google.common.reflect.TypeToken
import com.google.gson.GsonBuilder
import com.synelor.ducduc.network.model.PostModel
import com.synelor.ducduc.network.request.PushPostOrCommentRequest
import com.synelor.ducduc.network.response.PostElement
import com.synelor.ducduc.ui.dialog.imageselect.SelectImageModel
import com.synelor.ducduc.utils.MmkvUtil
import com.synelor.ducduc.utils.SharedPrefsUtil
import java.io.File

object CacheStorageUtil {

    private const val TAG = "CacheStorageUtil"

    /**
     * Names of the two stores, page cache and global cache, that every method below writes to.
     */
    object PrefName {
        var PREF_NAME_PAGE_CACHE = "PREF_PAGE_CACHE"
        var PREF_NAME_GLOBAL_CACHE = "PREF_GLOBAL_CACHE"
    }

    object PrefKey {
        var KEY_LOCAL_COMMENTS = "KEY_LOCAL_COMMENTS"
        var KEY_PREVIEW_ITEMS = "KEY_PREVIEW_ITEMS"
        var KEY_POST_DRAFT = "KEY_POST_DRAFT"
        var KEY_POST_SELECT_IMAGE = "KEY_POST_SELECT_IMAGE"
        var KEY_TASK_IDS = "KEY_TASK_IDS"
        var KEY_UDID = "KEY_UDID"
        var KEY_RECENTLY_IMAGES = "KEY_RECENTLY_IMAGES"
        var KEY_LOCAL_CREATIONS = "KEY_LOCAL_CREATIONS"
        var KEY_ALREADY_READ_MESSAGES = "KEY_ALREADY_READ_MESSAGES"
    }

    /**
     * Shared by every save and load so Uri values are written and read back the same way.
     */
    private val gson = GsonBuilder()
        // Register custom adapters for complex types
        .registerTypeAdapter(Uri::class.java, UriTypeAdapter())
        .create()

    // --- Persistence Methods ---

    /**
     * Saves [localCommentsList] to disk storage as a JSON string.
     */
    fun saveLocalCommentsToStorage(localCommentsList: List<PostModel>) {
        try {
            val json = gson.toJson(localCommentsList)
            // Persist to private internal storage
            SharedPrefsUtil.putString(PrefName.PREF_NAME_PAGE_CACHE, PrefKey.KEY_LOCAL_COMMENTS, json)
            Log.e("saveLocalCommentsToStorage", "json: $json")

        } catch (e: Exception) {
            Log.e("saveLocalCommentsToStorage", "Failed to persist: ${e.message}")
        }
    }

    /**
     * Restores the local comments list from disk storage.
     */
    fun loadLocalCommentsFromStorage(): List<PostModel> {
        // Starts empty so the no-data branch and the failure branch both end in an empty list.
        var localCommentsList = mutableListOf<PostModel>()
        try {
            val json = SharedPrefsUtil.getString(PrefName.PREF_NAME_PAGE_CACHE, PrefKey.KEY_LOCAL_COMMENTS, "")
            if (json.isNotEmpty()) {
                // TypeToken is required to recover complex collection types like List<T>
                val type = object : TypeToken<List<PostModel>>() {}.type
                // TypeToken carries the List<PostModel> element type that a plain class argument
                // cannot express.
                localCommentsList = gson.fromJson(json, type)
            } else {
                localCommentsList.clear()
                Log.d("loadLocalCommentsFromStorage", "No data found in storage")
            }
        } catch (e: Exception) {
            // Any read or parse failure yields an empty list rather than an exception, so corrupt
            // data reads as no comments until the next save overwrites it.
            localCommentsList.clear()
            Log.e("loadLocalCommentsFromStorage", "Failed to load: ${e.message}")
        }
        Log.e("loadLocalCommentsFromStorage", "$localCommentsList")
        return localCommentsList
    }

    // --- PreviewHandler 本地缓存 ---

    /**
     * 序列化并持久化 previewItemsMap
     */
    fun savePreviewItemsMap(previewItemsMap: Map<String, SnapshotStateList<PostElement>>) {
        // Each SnapshotStateList is copied to a plain List first, so the JSON holds arrays of
        // PostElement that match the Map<String, List<PostElement>> type the loader reads.
        val json = gson.toJson(previewItemsMap.mapValues { it.value.toList() })
        SharedPrefsUtil.putString(PrefName.PREF_NAME_PAGE_CACHE, PrefKey.KEY_PREVIEW_ITEMS, json)
    }

    /**
     * 从持久化中还原 previewItemsMap
     */
    fun loadPreviewItemsMap(): MutableMap<String, SnapshotStateList<PostElement>> {
        val json = SharedPrefsUtil.getString(PrefName.PREF_NAME_PAGE_CACHE, PrefKey.KEY_PREVIEW_ITEMS, "")
        // There is no try/catch here, so malformed JSON throws to the caller.
        return if (json.isNotEmpty()) {
            val type = object : TypeToken<Map<String, List<PostElement>>>() {}.type
            val loadedMap: Map<String, List<PostElement>> = gson.fromJson(json, type)
            // Each list is rebuilt as a SnapshotStateList so Compose observes later changes, and
            // the map is mutable so callers can add keys.
            loadedMap.mapValues { it.value.toMutableStateList() }.toMutableMap()
        } else {
            mutableMapOf()
        }
    }

    /**
     * For example, KEY_POST_DRAFT with userId "42" gives "KEY_POST_DRAFT_42". A null userId gives
     * "KEY_POST_DRAFT_", so all calls without a user share one draft.
     */
    private fun getKeyWithUserId(key: String, userId: String?) = key + "_" + (userId ?: "")

    // --- PostUploadDraft 本地缓存 ---

    fun savePostSelectImageDraft(userId: String?, postImageList: List<PostElement>) {
        try {
            SharedPrefsUtil.putString(
                PrefName.PREF_NAME_PAGE_CACHE,
                getKeyWithUserId(PrefKey.KEY_POST_SELECT_IMAGE, userId),
                gson.toJson(postImageList)
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Unlike the image draft save, this has no try/catch, so a serialization error reaches the
     * caller.
     */
    fun savePostDraft(request: PushPostOrCommentRequest, userId: String?) {
        Log.e("CacheStorageUtil", "request:$request")
        SharedPrefsUtil.putString(
            PrefName.PREF_NAME_PAGE_CACHE,
            getKeyWithUserId(PrefKey.KEY_POST_DRAFT, userId),
            gson.toJson(request)
        )
    }

    fun clearPostDraft(userId: String?) {
        // Both draft keys are cleared by writing empty strings rather than removing them. The
        // loaders read empty as no draft and return a new request and an empty image list.
        SharedPrefsUtil.putString(PrefName.PREF_NAME_PAGE_CACHE, getKeyWithUserId(PrefKey.KEY_POST_DRAFT, userId), "")
        SharedPrefsUtil.putString(
            PrefName.PREF_NAME_PAGE_CACHE,
            getKeyWithUserId(PrefKey.KEY_POST_SELECT_IMAGE, userId),
            ""
        )
    }

    fun getPostSelectImageDraft(context: Context, userId: String?): ArrayList<PostElement> {
        try {
            val jsonString = SharedPrefsUtil.getString(
                PrefName.PREF_NAME_PAGE_CACHE,
                getKeyWithUserId(PrefKey.KEY_POST_SELECT_IMAGE, userId),
                ""
            )
            if (jsonString.isNotEmpty()) {
                val typeToken = object : TypeToken<List<PostElement>>() {}.type
                // Gson may return null for a stored "null".
                val postElementList = gson.fromJson<ArrayList<PostElement>>(jsonString, typeToken)
                // Local elements get a fresh FileProvider Uri built from their file path
                if (!postElementList.isNullOrEmpty()) {
                    postElementList.forEach {
                        // Local elements keep their file path in uid, and their content Uri is
                        // rebuilt from it on every load.
                        if (it.isLocalElement) {
                            // The authority packageName + ".fileprovider" must match the provider
                            // declared for the app. getUriForFile throws for a file outside the
                            // configured paths, and the catch below then discards the whole list.
                            it.localUri = FileProvider.getUriForFile(
                                context,
                                context.packageName + ".fileprovider",
                                File(it.uid ?: "")
                            )
                        }
                    }
                }
                // If Gson returned null, the resulting NullPointerException is caught below and an
                // empty list is returned.
                return postElementList!!
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return arrayListOf()
    }


    fun getDraftPushPostOrCommentRequest(userId: String?): PushPostOrCommentRequest {
        val postDraftStr = SharedPrefsUtil.getString(
            PrefName.PREF_NAME_PAGE_CACHE,
            getKeyWithUserId(PrefKey.KEY_POST_DRAFT, userId),
            ""
        )
        Log.e("CacheStorageUtil", "postDraftStr:$postDraftStr")
        if (postDraftStr.isNotEmpty()) {
            // Malformed draft JSON throws from here, since this method has no catch.
            return gson.fromJson<PushPostOrCommentRequest>(postDraftStr, PushPostOrCommentRequest::class.java)
        }
        return PushPostOrCommentRequest()
    }

    /**
     * This is a read-modify-write on a copied set. A taskId already present makes add return
     * false, so nothing is written.
     */
    fun addFinishedTaskId(taskId: String) {
        Log.e("CacheStorageUtil", "addFinishedTaskId:  $taskId")
        val oldTaskIds = getAllFinishedTaskIds()
        val newTaskIds = oldTaskIds.toMutableSet()
        val result = newTaskIds.add(taskId)
        if (result) {
            SharedPrefsUtil.putStringSet(PrefName.PREF_NAME_GLOBAL_CACHE, PrefKey.KEY_TASK_IDS, newTaskIds)
        }
    }

    fun getAllFinishedTaskIds(): Set<String> {
        // orEmpty turns a null result into an empty set.
        val taskIds = SharedPrefsUtil.getStringSet(PrefName.PREF_NAME_GLOBAL_CACHE, PrefKey.KEY_TASK_IDS, emptySet()).orEmpty()
        Log.e("CacheStorageUtil", "getAllFinishedTaskIds:  $taskIds")
        return taskIds
    }

    fun clearAllFinishedTaskIds() {
        // Clearing stores an empty set instead of removing the key.
        SharedPrefsUtil.putStringSet(PrefName.PREF_NAME_GLOBAL_CACHE, PrefKey.KEY_TASK_IDS, setOf())
        Log.e("CacheStorageUtil", "clearAllFinishedTaskIds")
    }

    fun saveUDID(udid: String) {
        SharedPrefsUtil.putString(
            PrefName.PREF_NAME_GLOBAL_CACHE,
            PrefKey.KEY_UDID,
            udid
        )
    }

    fun getUDID(): String {
        // Returns "" until saveUDID has run, so callers must read an empty string as "no UDID
        // yet".
        return SharedPrefsUtil.getString(PrefName.PREF_NAME_GLOBAL_CACHE, PrefKey.KEY_UDID, "")
    }

    fun saveRecentlyImages(images: List<SelectImageModel>) {
        SharedPrefsUtil.putString(PrefName.PREF_NAME_GLOBAL_CACHE, PrefKey.KEY_RECENTLY_IMAGES, gson.toJson(images))
    }

    fun loadRecentlyImages(): List<SelectImageModel> {
        val json = SharedPrefsUtil.getString(PrefName.PREF_NAME_GLOBAL_CACHE, PrefKey.KEY_RECENTLY_IMAGES, "")
        // isBlank also treats whitespace-only content as nothing saved.
        if (json.isBlank()) {
            return emptyList()
        }
        val type = object : TypeToken<List<SelectImageModel>>() {}.type
        // The elvis fallback covers a stored JSON "null".
        return gson.fromJson<List<SelectImageModel>>(json, type) ?: listOf()
    }

    fun saveLocalCreations(creations: List<PostElement>) {
        SharedPrefsUtil.putString(PrefName.PREF_NAME_GLOBAL_CACHE, PrefKey.KEY_LOCAL_CREATIONS, gson.toJson(creations))
    }

    fun loadLocalCreations(): List<PostElement> {
        val json = SharedPrefsUtil.getString(PrefName.PREF_NAME_GLOBAL_CACHE, PrefKey.KEY_LOCAL_CREATIONS, "")
        if (json.isBlank()) {
            return emptyList()
        }
        val type = object : TypeToken<List<PostElement>>() {}.type
        // As with recent images, both blank and "null" content give an empty list.
        return gson.fromJson<List<PostElement>>(json, type) ?: listOf()
    }

    fun saveAlreadyReadMessageIds(messages: Set<String>) {
        val json = gson.toJson(messages)
        // Saved through MmkvUtil under the page-cache name, so the loader must read from MmkvUtil
        // too. SharedPrefsUtil would not find this value.
        MmkvUtil.putString(PrefName.PREF_NAME_PAGE_CACHE, PrefKey.KEY_ALREADY_READ_MESSAGES, json)
    }

    fun loadAlreadyReadMessageIds(): Set<String> {
        val json = MmkvUtil.getString(PrefName.PREF_NAME_PAGE_CACHE, PrefKey.KEY_ALREADY_READ_MESSAGES, "")
        if (json.isBlank()) {
            return emptySet()
        }
        val type = object : TypeToken<Set<String>>() {}.type
        // The nullable type argument lets a stored "null" fall through to emptySet() instead of
        // failing.
        return gson.fromJson<Set<String>?>(json, type) ?: emptySet()
    }
}
