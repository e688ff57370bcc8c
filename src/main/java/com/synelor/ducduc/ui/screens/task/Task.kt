/*
 * Describes one task entry; reward defaults to 1, status to INIT, and name, description and
 * btnText take string resource ids.
 */
package com.synelor.ducduc.ui.screens.task

data class Task(
    val id: TaskType,
    val icon: Int? = null,
    val toast: String? = null,
    val name: Int,
    val btnText: Int? = null,
    val description: Int,
    val reward: Int = 1,
    val status: TaskStatus = TaskStatus.INIT,
    val extra: Map<String, String>? = null
)
