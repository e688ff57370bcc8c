/*
 * Decides which of several Compose popups is on screen, with one shared ModelPriorityController
 * where a lower priority number wins. Each popup calls RegisterModelState: when it turns visible
 * it is shown, queued, or pushes the shown popup into the queue, and when it turns hidden it hands
 * the screen to the entry from pollHighestPriority. A 100 ms polling loop hides any popup that
 * still wants to show but is not the displayed one.
 */
package com.synelor.ducduc.utils

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.rememberUpdatedState
import kotlinx.coroutines.delay

/**
 * Every RegisterModelState call uses this one instance, so all registered popups compete for the
 * same slot and queue.
 */
val controller = ModelPriorityController()

@Composable
fun RegisterModelState(priority: Int, visible: Boolean, hide: () -> Unit, show: () -> Unit) {
    // rememberUpdatedState lets the endless loop below read the latest visible and priority values
    // without restarting.
    val curState by rememberUpdatedState(visible)
    val curPriority by rememberUpdatedState(priority)

    // Runs again only when visible changes; a change of priority alone does not re-run it.
    LaunchedEffect(visible) {
        // Example: priority 3 is shown and priority 1 turns visible; 3 > 1, so 3 is queued with
        // its own callback, and 1 becomes currentDisplaying and is shown. With equal priorities,
        // the new popup simply replaces the current one.
        if (visible) {
            //检查是否有更高优先级的待显示弹窗
            if (controller.hasHigherPriorityWaiting(curPriority)) {
                //有更高优先级弹窗排队，则将当前弹窗加入等待队列
                controller.addPopup(curPriority) { show() }
                // The stored show lambda runs later as restoreCallback; if this priority is
                // already waiting, addPopup keeps the earlier entry.
                return@LaunchedEffect
            }

            //检查当前是否有显示中的弹窗
            controller.currentDisplaying?.let { current ->
                if (current.priority > curPriority) {
                    //有更高优先级的弹窗显示中，将显示中的弹窗加入等待队列
                    controller.addPopup(current.priority, current.restoreCallback)
                } else if (current.priority < curPriority) {
                    //显示中的弹窗优先级更高，将当前弹窗加入等待队列
                    controller.addPopup(curPriority) { show() }
                    return@LaunchedEffect
                }
            }

            //显示当前弹窗
            controller.currentDisplaying = PopupInfo(curPriority) { show() }
            show()

        } else {
            //当前对应优先级的弹窗是否正在显示
            controller.currentDisplaying?.let { current ->
                if (current.priority == curPriority) {
                    // Only the displayed popup frees the slot; hiding a popup that is only queued
                    // leaves its queue entry in place.
                    controller.currentDisplaying = null
                    //尝试从等待队列中获取最高优先级的弹窗
                    if (controller.hasWaitingPopups()) {
                        controller.pollHighestPriority()?.let { next ->
                            controller.currentDisplaying = next
                            next.restoreCallback()
                        }
                    }
                }
            }
        }
    }

    LaunchedEffect(Unit) {
        delay(100)
        // The loop ends only when the effect's coroutine is cancelled as it leaves composition.
        while (true) {
            val currentDisplay = controller.currentDisplaying
            //当前希望显示，但显示中的不是当前弹窗，隐藏
            if (curState && (currentDisplay==null || currentDisplay?.priority != curPriority)) {
                // hide() runs while curState is still true.
                hide()
            }

            //当前希望显示，但是有更高优先级在排队，隐藏，仍然希望显示
            if(curState && controller.hasHigherPriorityWaiting(curPriority)) {
                controller.addPopup(curPriority) { show() }
                hide()
            }
            delay(100)
        }
    }
}

/**
 * The popup on screen and the popups waiting for it, by priority: a lower number is the higher
 * priority. A priority waits at most once; adding it again while it waits keeps the first entry.
 */
class ModelPriorityController {
    var currentDisplaying: PopupInfo? = null

    private val waiting = PriorityQueue()
    private val waitingPriorities = mutableSetOf<Int>()

    fun addPopup(priority: Int, restoreCallback: () -> Unit) {
        // add returns false when the priority is already in the set, so the waiting entry and the
        // set stay one-to-one.
        if (waitingPriorities.add(priority)) {
            waiting.offer(PopupInfo(priority, restoreCallback))
        }
    }

    fun hasWaitingPopups(): Boolean = waiting.isNotEmpty()

    fun hasHigherPriorityWaiting(priority: Int): Boolean =
        waiting.isNotEmpty() && waiting.peek().priority < priority

    fun pollHighestPriority(): PopupInfo? {
        // Returns null on an empty queue instead of calling poll.
        if (waiting.isEmpty()) return null
        val next = waiting.poll()
        waitingPriorities.remove(next.priority)
        return next
    }
}
