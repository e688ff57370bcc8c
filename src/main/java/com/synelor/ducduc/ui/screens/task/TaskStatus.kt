/*
 * Enumerates three task states, declared in the order INIT, COMPLETED, RECEIVED, so ordinal
 * comparisons follow that order.
 */
package com.synelor.ducduc.ui.screens.task

enum class TaskStatus {
    INIT,
    COMPLETED,
    RECEIVED
}
