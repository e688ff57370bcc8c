package com.synelor.ducduc.repository

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue

import com.synelor.ducduc.network.response.TemplateTypeData

import java.util.concurrent.atomic.AtomicBoolean

import javax.inject.Inject
import javax.inject.Singleton

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 全局模板数据管理器
 * 
 * 设计理念：
 * - 单例模式，模板数据加载成功后不再重复加载
 * - 支持多个调用方共享同一份数据，避免重复请求
 * - 内置防重复加载机制，即使多个调用方同时调用也只会请求一次
 * 
 * 使用方式：
 * 1. 调用 templatesStore.ensureLoaded() 触发加载
 * 2. 需要数据时直接访问 templatesStore.templatesAll
 * 
 */
@Singleton
class TemplatesStore @Inject constructor(
    private val postsRepository: PostsRepository
) {
    
    // 加载状态标记（防重复加载）
    // AtomicBoolean 保证线程安全，多个调用方并发调用时只有一个会真正执行加载
    private val loading = AtomicBoolean(false)
    
    // 全局模板数据 - Compose 状态，变化时自动通知订阅者
    // 使用 mutableStateOf 使得数据变化自动触发 UI 重组
    var templatesAll by mutableStateOf<Map<String, TemplateTypeData>>(emptyMap())
        private set
    
    // 原始创作任务ID列表
    var originalCreationTasksIds by mutableStateOf<List<String>>(emptyList())
        private set

    // 添加原始创作任务ID（已存在时忽略）
    fun addOriginalGenerationTaskId(taskId: String) {
        // 在 Main 线程修改 Compose State
        CoroutineScope(Dispatchers.Main).launch {
            // The check and the append both run on Main, so a repeated id is added once. A new
            // list is assigned so the State sees a changed value.
            if (!originalCreationTasksIds.contains(taskId)) {
                originalCreationTasksIds = originalCreationTasksIds + taskId
            }
        }
    }
    
    // 获取原始创作任务ID列表
    fun getOriginalCreationTaskIds(): List<String> {
        // Returns the current list. Adds or clears posted to Main just before may not be visible
        // yet.
        return originalCreationTasksIds
    }
    
    // 清空原始创作任务ID列表
    fun clearOriginalCreationTaskIds() {
        CoroutineScope(Dispatchers.Main).launch {
            originalCreationTasksIds = emptyList()
        }
    }

    /**
     * 确保模板数据已加载（如需要会通过 PostsRepository 请求数据）
     * 
     * 执行流程：
     * 1. 检查内存缓存是否已有数据，有则直接返回
     * 2. 使用 AtomicBoolean.compareAndSet 保证只有一个协程能进入加载
     * 3. 后台线程请求数据
     * 4. 请求成功后在主线程更新 Compose State，自动通知所有订阅者
     * 
     * 多线程安全性：
     * - 使用 compareAndSet 作为加载锁，多个调用方并发调用时只允许一个执行
     * - Compose State 更新在主线程执行，避免线程安全问题
     */
    fun ensureLoaded() {
        // 步骤1: 快速检查 - 如果已有数据，直接返回
        if (templatesAll.isNotEmpty()) return
        
        // 步骤2: 尝试获取加载锁 - 如果已经在加载中，直接返回
        // 这样即使多个调用方同时调用 ensureLoaded()，也只会发起一次请求
        if (!loading.compareAndSet(false, true)) {
            // This call does not retry; if the running load fails, the map stays empty until
            // someone calls again.
            return  // 已有其他调用方在加载，等待即可
        }
        
        // 步骤3: 在 IO 线程后台请求数据（避免阻塞主线程）
        CoroutineScope(Dispatchers.IO).launch {
            try {
                val data = postsRepository.getAllTemplates()
                // A null or empty result leaves the map empty, so a later call starts a new
                // request.
                if (data != null && data.isNotEmpty()) {
                    // 步骤4: 切换到主线程更新 Compose State
                    // 要点：
                    // - Main 线程安全访问，避免并发问题
                    // - mutableStateOf 会自动触发 Recomposition，通知所有订阅该数据的 Composable 重新渲染
                    withContext(Dispatchers.Main) {
                        // The assignment finishes before the finally block clears the lock, so a
                        // caller polling the lock sees the new map once the lock is false.
                        templatesAll = data
                    }
                }
            } catch (e: Exception) {
                // 加载失败时忽略，保留原有数据
            } finally {
                // 步骤5: 释放加载锁，允许其他协程在需要时发起新的加载请求
                loading.set(false)
            }
        }
    }
    
    /**
     * 确保模板数据已加载（带回调，用于需要等待数据加载的场景）
     * 
     * 执行流程类似 ensureLoaded()，但在数据加载完成后执行回调
     * 
     * @param onComplete 数据加载完成后的回调（在主线程执行）
     */
    fun ensureLoadedWithCallback(onComplete: () -> Unit) {
        // 步骤1: 快速检查 - 如果已有数据，直接执行回调并返回
        if (templatesAll.isNotEmpty()) {
            // In this fast path the callback runs on the calling thread, not posted to Main.
            onComplete()
            return
        }
        
        // 步骤2: 尝试获取加载锁 - 如果已经在加载中，等待加载完成后执行回调
        if (!loading.compareAndSet(false, true)) {
            // 已有其他调用方在加载，等待加载完成后执行回调
            CoroutineScope(Dispatchers.IO).launch {
                // Polls every 100 ms until the other load clears the lock. The callback then runs
                // even if that load failed, so the map may still be empty.
                while (loading.get()) {
                    kotlinx.coroutines.delay(100)  // 每100ms检查一次加载状态
                }
                withContext(Dispatchers.Main) {
                    onComplete()
                }
            }
            return
        }
        
        // 步骤3: 在 IO 线程后台请求数据
        CoroutineScope(Dispatchers.IO).launch {
            try {
                val data = postsRepository.getAllTemplates()
                if (data != null && data.isNotEmpty()) {
                    // 步骤4: 切换到主线程更新数据并执行回调
                    withContext(Dispatchers.Main) {
                        templatesAll = data
                        onComplete()
                    }
                } else {
                    // 没有数据也执行回调
                    withContext(Dispatchers.Main) {
                        onComplete()
                    }
                }
            } catch (e: Exception) {
                // 即使加载失败，也执行回调
                withContext(Dispatchers.Main) {
                    onComplete()
                }
            } finally {
                // 步骤5: 释放加载锁
                loading.set(false)
            }
        }
    }
}
