/*
 * Keeps a progress value from 0 to 100 for each task ID in an in-memory map, loads it from MMKV
 * once when the object is first used, and writes it back as JSON. setProgress and removeProgress
 * change the map under its own lock and then schedule an asynchronous save on the IO dispatcher,
 * cancelling the previous save job first. flush writes on the calling thread. cleanup flushes and
 * then cancels the scope, so saves launched after that never run.
 */
package com.synelor.ducduc.feature.task

import android.util.Log
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.synelor.ducduc.utils.MmkvUtil
import kotlin.coroutines.CoroutineContext
import kotlin.ranges.coerceIn
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

/**
 * 使用 MMKV 存储的 taskId → progress 映射
 */
object TaskProgressManager : CoroutineScope {

    /**
     * SupervisorJob stops one failed save from cancelling the whole scope, and Dispatchers.IO
     * keeps MMKV writes off the caller's thread.
     */
    private val scopeContext: CoroutineContext = SupervisorJob() + Dispatchers.IO
    override val coroutineContext: CoroutineContext
        get() = scopeContext

    private const val PREF_NAME = "PREF_NAME_TASK_PROGRESS"
    private const val KEY_PROGRESS_MAP = "task_progress_map"

    // 内存缓存
    private val progressMap: MutableMap<String, Int> = mutableMapOf()

    // 保存任务
    private var saveJob: Job? = null

    /**
     * Runs on first access to the object, so the map is filled before any getter or setter touches
     * it.
     */
    init {
        loadFromMmkv()
    }

    /**
     * 从 MMKV 载入到内存
     */
    private fun loadFromMmkv() {
        val raw: String = MmkvUtil.getString(PREF_NAME, KEY_PROGRESS_MAP, "")
        // Nothing is stored yet, so the map stays empty.
        if (raw.isBlank()) return

        // The map is filled only after the whole JSON string parses; if parsing throws, the map
        // stays empty.
        try {
            val type = object : TypeToken<Map<String, Int>>() {}.type
            val map: Map<String, Int> = Gson().fromJson(raw, type)
            progressMap.putAll(map)
        } catch (_: Exception) {
        }
    }

    private fun scheduleSave() {
        saveJob?.cancel()
        saveJob = launch {
            synchronized(progressMap) {
                val json: String = Gson().toJson(progressMap)
                MmkvUtil.putString(PREF_NAME, KEY_PROGRESS_MAP, json)
            }
            // Clears the reference once this save finishes, so a later flush or scheduleSave has
            // no finished job to cancel.
            saveJob = null
        }
    }

    /** 读取指定 taskId 的进度，默认为 0 */
    fun getProgress(taskId: String): Int {
        val progress: Int = progressMap[taskId] ?: 0
        Log.d("TaskProgressManager", "getProgress   taskId: $taskId    progress: $progress ")
        return progress
    }

    /** 设置进度，自动 clamp 到 0-100 */
    fun setProgress(taskId: String, progress: Int) {
        Log.e("TaskProgressManager", "setProgress   taskId: $taskId    progress: $progress ")
        // Values are clamped before they are stored: setProgress(id, 150) stores 100, and
        // setProgress(id, -5) stores 0.
        synchronized(progressMap) { progressMap[taskId] = progress.coerceIn(0, 100) }
        scheduleSave()
    }

    /** 移除指定 taskId 的进度记录 */
    fun removeProgress(taskId: String) {
        synchronized(progressMap) { progressMap.remove(taskId) }
        scheduleSave()
    }

    /** 手动强制刷盘 */
    fun flush() {
        // Drops any pending asynchronous save and then writes the current map synchronously.
        saveJob?.cancel()
        val json: String = Gson().toJson(progressMap)
        MmkvUtil.putString(PREF_NAME, KEY_PROGRESS_MAP, json)
    }

    /** 刷盘后取消协程作用域 */
    fun cleanup() {
        flush()
        // Cancels the scope's SupervisorJob; later setProgress and removeProgress calls still
        // update memory, but their launched saves do not run.
        cancel()
    }
}
