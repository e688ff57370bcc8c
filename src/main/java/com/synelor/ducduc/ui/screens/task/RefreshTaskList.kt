/*
 * Suspends while the task view model reloads the task list.
 */
package com.synelor.ducduc.ui.screens.task

suspend fun refreshTaskList(taskViewModel: TaskViewModel) {
    taskViewModel.getTaskList()
}
