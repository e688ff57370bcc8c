/*
 * Coordinates app-wide dialogs so that, normally, one at a time is shown from a queue of
 * DucDucGlobalDialog keys. Each dialog has its own Compose-observable visibility flag. A private
 * state list holds the waiting order, and its head is the dialog that should be on screen. Push
 * methods place a key in the queue and then call checkDialogState, which shows the head only when
 * no flag is set, unless forcing is requested. Pop methods remove a key and clear its flag; all of
 * them except forcePop then let the next head show, while hideAllDialogs resets every flag and the
 * queue together.
 */
package com.synelor.ducduc.ui

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModel
import com.synelor.ducduc.DucDucGlobalDialog
import com.synelor.ducduc.network.model.VersionContent
import com.synelor.ducduc.network.response.GetCheckInV2Response
import javax.inject.Inject
import timber.log.Timber

class DialogViewModel @Inject constructor() : ViewModel() {
    // 各弹窗可见状态，仅内部可修改
    var privacyDialogVisible by mutableStateOf(false)
        private set
    var checkInDialogVisible by mutableStateOf(false)
        private set
    var checkInCongratulationDialogVisible by mutableStateOf(false)
        private set

    var oppoMediaPrivacyDialogVisible by mutableStateOf(false)
        private set

    var joinWechatGroupDialogVisible by mutableStateOf(false)
        private set

    var updateVersionDialogVisible by mutableStateOf(false)
        private set

    var generatedSuccessDialogVisible by mutableStateOf(false)
        private set

    var generatedFailedDialogVisible by mutableStateOf(false)
        private set

    var generatingTaskDialogVisible by mutableStateOf(false)
        private set

    var invitationGeneratingDialogVisible by mutableStateOf(false)
        private set

    var shareActivityTaskDialogVisible by mutableStateOf(false)
        private set

    var completeProfileDialogVisible by mutableStateOf(false)
        private set

    var editProfileNameDialogVisible by mutableStateOf(false)
        private set

    var editProfileDescriptionDialogVisible by mutableStateOf(false)
        private set


    var inviteCodeDialogVisible by mutableStateOf(false)
        private set


    var tutorialDialogVisible by mutableStateOf(false)
        private set

    // 弹窗队列，首位为当前应显示的弹窗
    private val dialogsQueue = mutableStateListOf<DucDucGlobalDialog>()

    /**
     * These contents are written directly by callers and are untouched by the queue methods and by
     * hideAllDialogs, so they keep their last value between showings.
     */
    var updateVersionDialogContent by mutableStateOf<VersionContent?>(null)
    var dailyCheckDialogContent by mutableStateOf<GetCheckInV2Response?>(null)

    // 根据 DialogType 查询当前是否可见
    fun isDialogVisible(dialog: DucDucGlobalDialog): Boolean {
        // Adding a DucDucGlobalDialog entry needs a branch here, in setDialogVisibility and in
        // hideAllDialogs, or the new dialog is never tracked consistently.
        return when (dialog) {
            DucDucGlobalDialog.PRIVACY_DIALOG -> privacyDialogVisible
            DucDucGlobalDialog.CHECK_IN_DIALOG -> checkInDialogVisible
            DucDucGlobalDialog.CHECK_IN_CONGRATULATION_DIALOG -> checkInCongratulationDialogVisible
            DucDucGlobalDialog.OPPO_MEDIA_PRIVACY_DIALOG -> oppoMediaPrivacyDialogVisible
            DucDucGlobalDialog.JOIN_WECHAT_GROUP_DIALOG -> joinWechatGroupDialogVisible
            DucDucGlobalDialog.UPDATE_VERSION_DIALOG -> updateVersionDialogVisible
            DucDucGlobalDialog.GENERATED_SUCCESS_DIALOG -> generatedSuccessDialogVisible
            DucDucGlobalDialog.GENERATED_FAILED_DIALOG -> generatedFailedDialogVisible
            DucDucGlobalDialog.GENERATING_TASK_DIALOG -> generatingTaskDialogVisible
            DucDucGlobalDialog.SHARE_ACTIVITY_TASK_DIALOG -> shareActivityTaskDialogVisible
            DucDucGlobalDialog.EDIT_PROFILE_NAME_DIALOG -> editProfileNameDialogVisible
            DucDucGlobalDialog.EDIT_PROFILE_DESCRIPTION_DIALOG -> editProfileDescriptionDialogVisible
            DucDucGlobalDialog.INVITATION_GENERATING_TASK_DIALOG -> invitationGeneratingDialogVisible
            DucDucGlobalDialog.TUTORIAL_DIALOG -> tutorialDialogVisible
            DucDucGlobalDialog.INVITE_CODE_DIALOG -> inviteCodeDialogVisible
            DucDucGlobalDialog.COMPLETE_PROFILE_DIALOG -> completeProfileDialogVisible
        }
    }

    fun getVisibleDialogs(): List<DucDucGlobalDialog> {
        // The result follows enum declaration order, not queue order, so getFirstVisibleDialog
        // returns the earliest-declared visible dialog, which need not be the queue head.
        val list = DucDucGlobalDialog.entries.filter { isDialogVisible(it) }
        Timber.d("@@ DialogViewModel getVisibleDialogs $list")
        return list
    }


    /** 是否存在任意弹窗可见 */
    fun hasVisibleDialog(): Boolean = getVisibleDialogs().isNotEmpty()

    /** 获取第一个可见弹窗 */
    fun getFirstVisibleDialog(): DucDucGlobalDialog? = getVisibleDialogs().firstOrNull()


    //region 排队显示操作
    /**
     * 末尾插入任务，仅当队列中不含该 key 时才加；尝试加入队列中，不直接show
     */
    fun pushLast(key: DucDucGlobalDialog) {
        Timber.d("@@ DialogViewModel PushLast ${key.value}, before pushLast is ${dialogsQueue.joinToString("->")}")
        // A key already queued is ignored entirely, so its position does not move to the end.
        if (key in dialogsQueue) {
            Timber.d("@@ DialogViewModel PushLast ${key.value}, after pushLast is ${dialogsQueue.joinToString("->")}")
            return
        }
        dialogsQueue.add(key)
        // Example: with an empty queue and nothing visible, pushLast(A) gives [A] and shows A at
        // once; while A is on screen, pushLast(B) gives [A, B] and B waits.
        checkDialogState()
        Timber.d("@@ DialogViewModel PushLast ${key.value}, after pushLast is ${dialogsQueue.joinToString("->")}")
    }


    /**
     * 在队列第一项，如果队列中 不存在，则直接弹出；如果存在，删除并插入；但如果队列中存在且 singleton = false 则直接弹出；加入队列后直接show
     */
    fun pushFirstAndShowNow(key: DucDucGlobalDialog, singleton: Boolean = true) {
        Timber.d("@@ DialogViewModel PushNext ${key.value}, before PushNext is ${dialogsQueue.joinToString("->")}")
        // With singleton true the first match is removed so the key moves to the front; with
        // singleton false another copy is added, e.g. [A] becomes [A, A]. Removal here does not
        // clear the key's flag.
        if (key in dialogsQueue && singleton) dialogsQueue.remove(key)
        // Both branches put the key at index 0.
        if (dialogsQueue.isEmpty()) {
            dialogsQueue.add(key)
        } else {
            dialogsQueue.add(0, key)
        }
        // Forcing shows the new head even while another dialog is visible, and the previous head's
        // flag stays set. Example: A shown, pushFirstAndShowNow(B) gives [B, A] with both visible;
        // popNext then hides B and A remains shown as head.
        checkDialogState(isForceShow = true)
        Timber.d("@@ DialogViewModel PushNext ${key.value}, after PushNext is ${dialogsQueue.joinToString("->")}")
    }


    /**
     * 在队列第二项，如果队列中 不存在，则插入；如果存在，删除并插入；但如果队列中存在且 singleton = false 则直接弹出；尝试加入队列，为空时直接show
     */
    fun pushNext(key: DucDucGlobalDialog, singleton: Boolean = true) {
        Timber.d("@@ DialogViewModel PushNext ${key.value}, before PushNext is ${dialogsQueue.joinToString("->")}")
        // Same removal rule as pushFirstAndShowNow; if the key was the only entry, the queue
        // becomes empty and the key is added back as the sole head.
        if (key in dialogsQueue && singleton) dialogsQueue.remove(key)
        if (dialogsQueue.isEmpty()) {
            dialogsQueue.add(key)
        } else {
            // Index 1 places the key right behind the current head without displacing it: [A, B]
            // with pushNext(C) becomes [A, C, B].
            dialogsQueue.add(1, key)
        }
        // Without forcing, the new key is shown now only if it became the head and nothing else is
        // visible.
        checkDialogState()
        Timber.d("@@ DialogViewModel PushNext ${key.value}, after PushNext is ${dialogsQueue.joinToString("->")}")
    }


    /**
     * 在队列 after 后插入该指定任务，如果 after 不存在，则忽略；如果存在，则插入；尝试加入队列中，不直接show
     */
    fun pushAfter(key: DucDucGlobalDialog, after: DucDucGlobalDialog) {
        Timber.d("@@ DialogViewModel PushAfter ${key.value}, before PushAfter is ${dialogsQueue.joinToString("->")}")
        // If after is not queued, key is dropped rather than appended.
        if (after !in dialogsQueue) {
            Timber.d("@@ DialogViewModel PushAfter ${key.value}, after PushAfter is ${dialogsQueue.joinToString("->")}")
            return
        }
        val index = dialogsQueue.indexOf(after)
        // indexOf finds the first occurrence of after; e.g. [A, B] with pushAfter(C, A) becomes
        // [A, C, B].
        dialogsQueue.add(index + 1, key)
        // The head is unchanged, so this call can at most show that head if nothing is visible;
        // the inserted key never shows from here.
        checkDialogState()
        Timber.d("@@ DialogViewModel PushAfter ${key.value}, after PushAfter is ${dialogsQueue.joinToString("->")}")
    }


    /**
     * 取出(移除)队列第一个元素，操作后马上检查是否有下一个弹窗，如果堆栈为空，直接请求弹出；
     */
    fun popNext() {
        Timber.d("@@ DialogViewModel PopNext, before popNext is ${dialogsQueue.joinToString("->")}")
        // Popping an empty queue does nothing.
        if (dialogsQueue.isNotEmpty()) {
            val first = dialogsQueue.removeAt(0)
            // Hiding before the check lets hasVisibleDialog see the screen as free, so the new
            // head is shown right away.
            hideDialog(first)
            checkDialogState()
        }
        Timber.d("@@ DialogViewModel PopNext, after popNext is ${dialogsQueue.joinToString("->")}")
    }


    /**
     * 强制移除一个弹窗，然后执行堆栈检查，如果为空，直接，请求弹窗。
     */
    fun forcePopAndCheckNext(key: DucDucGlobalDialog) {
        Timber.d("@@ DialogViewModel forcePop, before forcePop is ${dialogsQueue.joinToString("->")}")
        // remove deletes only the first occurrence, so a key queued twice through singleton =
        // false stays queued once more.
        if (dialogsQueue.contains(key)) {
            dialogsQueue.remove(key)
            hideDialog(key)
            // If the removed key was not the head and the head is still visible, this check shows
            // nothing.
            checkDialogState()
        }
        Timber.d("@@ DialogViewModel ForcePop, after forcePop is ${dialogsQueue.joinToString("->")}")
    }

    /**
     * 强制移除一个弹窗
     */
    fun forcePop(key: DucDucGlobalDialog) {
        Timber.d("@@ DialogViewModel forcePop, before forcePop is ${dialogsQueue.joinToString("->")}")
        // Unlike forcePopAndCheckNext, nothing is shown afterwards, so removing the head leaves
        // the next key hidden until a later push or pop calls checkDialogState.
        if (dialogsQueue.contains(key)) {
            dialogsQueue.remove(key)
            hideDialog(key)
        }
        Timber.d("@@ DialogViewModel ForcePop, after forcePop is ${dialogsQueue.joinToString("->")}")
    }

    /**
     * 隐藏所有弹窗并清空队列
     */
    fun hideAllDialogs() {
        privacyDialogVisible = false
        checkInDialogVisible = false
        checkInCongratulationDialogVisible = false
        oppoMediaPrivacyDialogVisible = false
        joinWechatGroupDialogVisible = false
        updateVersionDialogVisible = false
        generatedSuccessDialogVisible = false
        generatedFailedDialogVisible = false
        generatingTaskDialogVisible = false
        shareActivityTaskDialogVisible = false
        editProfileNameDialogVisible = false
        editProfileDescriptionDialogVisible = false
        inviteCodeDialogVisible = false
        invitationGeneratingDialogVisible = false
        tutorialDialogVisible = false
        completeProfileDialogVisible = false
        // Clearing the queue with the flags means the next push starts from an empty queue and
        // shows its key at once.
        dialogsQueue.clear()
    }

    private fun checkDialogState(isForceShow: Boolean = false) {
        // hasVisibleDialog scans every flag, not only queued keys, so any visible dialog blocks
        // the head unless isForceShow is set.
        if (!hasVisibleDialog() || isForceShow) {
            // An empty queue makes this a no-op.
            dialogsQueue.getOrNull(0)?.let { key -> showDialog(key) }
        }
    }

    /**
     * Apart from hideAllDialogs, this is the only writer of the per-dialog flags; showDialog and
     * hideDialog just pass true or false to it.
     */
    private fun setDialogVisibility(dialog: DucDucGlobalDialog, visible: Boolean) {
        when (dialog) {
            DucDucGlobalDialog.PRIVACY_DIALOG -> privacyDialogVisible = visible
            DucDucGlobalDialog.CHECK_IN_DIALOG -> checkInDialogVisible = visible
            DucDucGlobalDialog.CHECK_IN_CONGRATULATION_DIALOG -> checkInCongratulationDialogVisible =
                visible

            DucDucGlobalDialog.OPPO_MEDIA_PRIVACY_DIALOG -> oppoMediaPrivacyDialogVisible = visible
            DucDucGlobalDialog.JOIN_WECHAT_GROUP_DIALOG -> joinWechatGroupDialogVisible = visible
            DucDucGlobalDialog.UPDATE_VERSION_DIALOG -> updateVersionDialogVisible = visible
            DucDucGlobalDialog.GENERATED_SUCCESS_DIALOG -> generatedSuccessDialogVisible = visible
            DucDucGlobalDialog.GENERATED_FAILED_DIALOG -> generatedFailedDialogVisible = visible
            DucDucGlobalDialog.GENERATING_TASK_DIALOG -> generatingTaskDialogVisible = visible
            DucDucGlobalDialog.SHARE_ACTIVITY_TASK_DIALOG -> shareActivityTaskDialogVisible =
                visible

            DucDucGlobalDialog.EDIT_PROFILE_NAME_DIALOG -> editProfileNameDialogVisible = visible
            DucDucGlobalDialog.EDIT_PROFILE_DESCRIPTION_DIALOG -> editProfileDescriptionDialogVisible =
                visible

            DucDucGlobalDialog.INVITATION_GENERATING_TASK_DIALOG -> invitationGeneratingDialogVisible =
                visible

            DucDucGlobalDialog.TUTORIAL_DIALOG -> tutorialDialogVisible = visible
            DucDucGlobalDialog.INVITE_CODE_DIALOG -> inviteCodeDialogVisible = visible
            DucDucGlobalDialog.COMPLETE_PROFILE_DIALOG -> completeProfileDialogVisible = visible
        }
    }

    private fun showDialog(dialog: DucDucGlobalDialog) {
        Timber.d("@@ DialogViewModel showDialog $dialog")
        setDialogVisibility(dialog, true)
    }

    private fun hideDialog(dialog: DucDucGlobalDialog) {
        setDialogVisibility(dialog, false)
    }
    //endregion
}
