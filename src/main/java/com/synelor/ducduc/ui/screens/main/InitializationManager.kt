/*
 * Runs three user-data loads on the shared view model at the same time and reports each outcome as
 * a result instead of throwing. Callers can pass the failed results back to retry, which waits
 * three seconds and then reruns only those tasks, one after another, matching each by its task
 * name.
 */
package com.synelor.ducduc.ui.screens.main

import android.util.Log
import com.synelor.ducduc.ui.SharedViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.delay

/**
 * 初始化任务管理类
 */
class InitializationManager(
    private val sharedViewModel: SharedViewModel,
    private val scope: CoroutineScope
) {
    data class InitResult(
        val taskName: String,
        val success: Boolean,
        val error: Exception? = null
    )

    /**
     * Each task runs in its own async child of the supplied scope. Catching inside the block keeps
     * one failure from cancelling the others, so awaitAll returns all three results in task order.
     */
    suspend fun initializeUserData(): List<InitResult> {
        val tasks = listOf(
            InitTask("currency") {
                sharedViewModel.updateCurrency()
            },
            InitTask("profile") {
                sharedViewModel.loadCurrentUserProfile()
            },
            InitTask("invitation") {
                sharedViewModel.loadInviteInfo()
            }
        )

        // 并行执行任务
        val results = tasks.map { task ->
            scope.async {
                try {
                    task.execute()
                    InitResult(task.name, true)
                } catch (e: Exception) {
                    Log.e("InitializationManager", "${task.name}初始化失败", e)
                    InitResult(task.name, false, e)
                }
            }
        }.awaitAll()

        return results
    }

    suspend fun retryFailedTasks(failedResults: List<InitResult>): List<InitResult> {
        if (failedResults.isEmpty()) return emptyList()

        // 延迟3秒后重试
        delay(3000)

        return failedResults.map { result ->
            try {
                // Names must match those used in initializeUserData. Any other name throws and is
                // reported as a failed result.
                when (result.taskName) {
                    "profile" -> sharedViewModel.loadCurrentUserProfile()
                    "currency" -> sharedViewModel.updateCurrency()
                    "invitation" -> sharedViewModel.loadInviteInfo()
                    else -> throw Exception("unknown initialization task: ${result.taskName}")
                }
                InitResult(result.taskName, true)
            } catch (e: Exception) {
                InitResult(result.taskName, false, e)
            }
        }
    }

    private data class InitTask(
        val name: String,
        val execute: suspend () -> Unit
    )
}
