/*
 * Passes finished-task IDs straight through to CacheStorageUtil, which adds, reads and clears
 * them; this object holds no state of its own.
 */
package com.synelor.ducduc.feature.task

import com.synelor.ducduc.cache.CacheStorageUtil
import com.synelor.ducduc.network.model.TaskGenerateModel

object TaskInfoManager {
    fun addFinishedTaskId(taskId: String) {
        CacheStorageUtil.addFinishedTaskId(taskId)
    }

    fun getAllFinishedTaskIds(): Set<String> {
        return CacheStorageUtil.getAllFinishedTaskIds()
    }

    fun clearAllFinishedTaskIds() {
        CacheStorageUtil.clearAllFinishedTaskIds()
    }

    fun addFinishedTask(task: TaskGenerateModel) {

    }
}
