/*
 * Keeps the user's local creations in a Compose snapshot list, so UI that reads it updates on
 * change, and writes the whole list to storage through CacheStorageUtil after every add, replace,
 * update or remove. New or restarted generation tasks get a placeholder element built from the
 * task id. loadLocalCreationsIfNeed restores the stored list and should run before these edits,
 * since each edit saves the full in-memory list over what is stored.
 */
package com.synelor.ducduc.cache

import android.util.Log
import androidx.compose.runtime.mutableStateListOf
import com.synelor.ducduc.network.response.PostElement
import com.synelor.ducduc.ui.utils.creator.PostObjectCreator

object CreationCacheManager {
    const val TAG = "CreationCacheManager"

    var localCreations = mutableStateListOf<PostElement>()


    // 添加正在生成的创作响应元素
    fun addRunningCreationsElement(taskId: String, isSecondCreation: Boolean) {
        // The placeholder is inserted at index 0, so the newest running task shows first.
        val creationResponse = PostObjectCreator.postElementMaker().aiElementWithTaskId(taskId).create()
        localCreations.add(0, creationResponse)
        Log.d(TAG, creationResponse.toString())
        save()
    }

    fun replaceWithRunningCreationElement(taskId: String, curElement: PostElement) {
        val creationResponse = PostObjectCreator.postElementMaker().aiElementWithTaskId(taskId).create()
        Log.w("doWhenModifyCreationSuccess", "replaceWithRunningCreationElement: $creationResponse")
        Log.w("doWhenModifyCreationSuccess", "localCreations: $localCreations")

        // Every element whose uid equals curElement.uid is swapped for the placeholder; uid is
        // nullable, so a null uid matches all elements with a null uid. With no match the list is
        // unchanged but still saved.
        val modifiedList = localCreations.map { element ->
            if (element.uid == curElement.uid) {
                creationResponse
            } else {
                element
            }
        }
        Log.w("doWhenModifyCreationSuccess", "modifiedList: $modifiedList")
        // The list is rebuilt with clear and addAll instead of being edited in place, so observers
        // see the whole content replaced.
        localCreations.clear()
        localCreations.addAll(modifiedList)
        save()
    }

    // 更新当前修改的创作响应元素
    fun updateCreationElement(newElement: PostElement) {
        // Matching is by uid only, so an element not already in the list is not added.
        val modifiedList = localCreations.map { element ->
            if (element.uid == newElement.uid) {
                newElement
            } else {
                element
            }
        }

        localCreations.clear()
        localCreations.addAll(modifiedList)
        save()
    }

    fun removeCreationElement(newElement: PostElement) {
        // Every element with the same uid is removed, not only the first.
        localCreations.removeAll { element ->
            if (element.uid == newElement.uid) {
                true
            } else {
                false
            }
        }
        save()
    }

    /**
     * Returns a copy, so later changes to localCreations do not show in a list the caller already
     * holds.
     */
    val getLocalCreations: List<PostElement>
        get() {
            return localCreations.toList()
        }

    private fun save() {
        CacheStorageUtil.saveLocalCreations(localCreations)
    }

    fun loadLocalCreationsIfNeed() {
        val list = CacheStorageUtil.loadLocalCreations()
        // A null or empty stored list leaves the in-memory list as it is rather than clearing it.
        if (list != null && !list.isEmpty ()) {
            localCreations.clear()
            localCreations.addAll(list)
        }
    }
}
