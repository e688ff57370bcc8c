/*
 * Polls the task state behind AI-generated elements that are still RUNNING, once a second, and
 * reports each change back through a callback. One launched effect keeps a running set of such
 * elements in step with the incoming list. That set only decides whether the polling loop does any
 * work, while the loop itself walks the latest list. Each finished task goes to TaskInfoManager
 * and is dropped from the running set, so polling idles once every watched task is done.
 */
package com.synelor.ducduc.feature.task

import android.util.Log
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.rememberUpdatedState
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.LocalLifecycleOwner
import com.synelor.ducduc.network.response.PostElement
import com.synelor.ducduc.ui.screens.task.TaskViewModel
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

@Composable
fun CreationTaskChecker(
    name: String,
    working: Boolean = true,
    list: List<PostElement>?,
    onElementUpdate: (Int, PostElement) -> Unit = { _, _ -> }
) {
    Log.e("CreationTaskChecker", "$name  enter   elements: ${list?.size}")
    // With a null or empty list nothing below is set up, so this composition starts no polling.
    if (list.isNullOrEmpty()) return

    val taskViewModel: TaskViewModel = hiltViewModel()
    val scope = rememberCoroutineScope()

    val runningTaskList = remember { mutableStateListOf<PostElement>() }

    // ✅ 使用 rememberUpdatedState 确保协程内访问最新值
    val currentWork by rememberUpdatedState(working)
    // The loop is launched once, so without these updated-state holders it would keep reading the
    // first working flag and list it saw.
    val currentElements by rememberUpdatedState(list)
    val currentRunning by rememberUpdatedState(runningTaskList)

    // Runs again whenever a different list arrives or the list grows or shrinks (a new task's
    // item). The running set is rebuilt from AI elements that are RUNNING and have a taskId.
    LaunchedEffect(list, list.size) {
        // Clearing before re-adding drops elements that are no longer RUNNING. It also brings back
        // any element removed earlier that the new list still marks RUNNING.
        runningTaskList.clear()
        val toAdd = list.filter {
            it.isAI && it.generatedState == "RUNNING" && it.taskId != null
        }
        // 1. 添加新任务
        for (element in toAdd) {
            runningTaskList.add(element)
        }
    }

    // Holds the polling coroutine so that disposal can cancel it.
    var job: Job? = null
    val lifecycleOwner = LocalLifecycleOwner.current
    DisposableEffect(lifecycleOwner) {
        onDispose {
            job?.cancel()
        }
    }

    // Keyed on Unit, so the loop starts once each time this composable enters composition, not on
    // every recomposition.
    LaunchedEffect(Unit) {
        job = scope.launch {
            while (isActive) {
                Log.e("CreationTaskChecker", "$name  currentWork: $currentWork")
                Log.e("CreationTaskChecker", "$name  currentElements Size: ${currentElements.size}")
                Log.e("CreationTaskChecker", "$name  currentRunning Size: ${currentRunning.size}")
                // The running set is only a gate. For example, with two watched tasks the loop
                // keeps working after one finishes, and it idles (still logging and waiting) once
                // both are removed.
                if (currentWork && currentElements.isNotEmpty() && currentRunning.isNotEmpty()) {
                    val elements = currentElements
                    elements.forEachIndexed { index, element ->
                        Log.e("CreationTaskChecker", "$name  element count: ${elements.size}")
                        Log.e("CreationTaskChecker", "$name  running: $element")

                        // The loop walks the whole list, so each element is filtered again here
                        // rather than taken from the running set.
                        if (  element.isAI && element.generatedState == "RUNNING" && element.taskId != null ) {

                            val taskId = element.taskId!!
                            // A null task leaves the element untouched for this tick, and it is
                            // asked for again next second.
                            val task = taskViewModel.findTask(taskId)

                            Log.w("CreationTaskChecker", "$name task: $task")

                            if (task != null) {
                                if (task.status == "SUCCESS") {
                                    task.resultAsset?.let { asset ->
                                        val imageUrl = asset.imageUrl
                                        val contentUrl = asset.contentUrl
                                        val type = asset.type
                                        val assetId = asset.assetId
                                        val materials = asset.materials
                                        val ratio = asset.ratio
                                        val template = asset.template
                                        val progress = task.progress
                                        // The index is the element's position in the list snapshot
                                        // taken at the start of this tick. A SUCCESS with no
                                        // resultAsset sends no update.
                                        onElementUpdate(
                                            index,
                                            element.copy(
                                                type = type,
                                                imageUrl = imageUrl,
                                                contentUrl = contentUrl,
                                                materials = materials,
                                                assetId = assetId,
                                                ratio = ratio,
                                                template = template,
                                                generatedState = "SUCCESS",
                                                generateType = task.generateType,
                                                process = progress
                                            )
                                        )
                                    }
                                } else if (task.status == "FAILED") {
                                    // If the task has no generateType, the element's type becomes
                                    // an empty string.
                                    val generateType = task.generateType ?: ""
                                    onElementUpdate(
                                        index,
                                        element.copy(
                                            type = generateType,
                                            materials = task.materials,
                                            generatedState = "FAILED",
                                            generateType = task.generateType,
                                            generateFailReason = if (task.notSafe) "NOT_SAFE" else ""
                                        )
                                    )
                                } else if( task.generateType != element.generateType){
                                    // For any other status, the element is only updated when the
                                    // task reports a different generateType.
                                    onElementUpdate(
                                        index,
                                        element.copy(
                                            generateType = task.generateType
                                        )
                                    )
                                }

                                // ✅ 状态流转 app 级状态
                                if (task.status == "SUCCESS" || task.status == "FAILED" ) {
                                    // This runs for SUCCESS even when resultAsset was null. In
                                    // that case the element stays RUNNING in the caller's list but
                                    // leaves the running set. Every entry sharing the taskId is
                                    // removed.
                                    TaskInfoManager.addFinishedTask(task)
                                    // ✅ 从任务列表中删除完成项
                                    runningTaskList.removeIf { it.taskId == element.taskId }
                                }
                            }
                        }
                    }
                }

                // Sets the one-second poll interval. The wait happens even on idle ticks, so the
                // loop never spins.
                delay(1000)
            }
        }
    }
}
