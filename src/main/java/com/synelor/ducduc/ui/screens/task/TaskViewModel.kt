/*
 * Holds the task screen's state and runs background polling along with the one-shot task, reward,
 * check-in and share actions. Three loops run on a private IO scope: generated tasks refresh every
 * second, an online ping goes out every 30 seconds and the task list refreshes every 10 seconds.
 * Each start method first cancels its own earlier job, so calling it twice still leaves only one
 * loop. The generation loop fills generationTaskList and aiTaskMap together, and
 * findGenerationList and findTask read them. Daily and registration timestamps come from the
 * StateRepository singleton.
 */
package com.synelor.ducduc.ui.screens.task

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.util.Log
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.google.gson.Gson
import com.synelor.ducduc.R
import com.synelor.ducduc.feature.task.TaskInfoManager
import com.synelor.ducduc.network.model.ShareContent
import com.synelor.ducduc.network.model.ShareResult
import com.synelor.ducduc.network.model.ShareUtils
import com.synelor.ducduc.network.model.TaskGenerateModel
import com.synelor.ducduc.network.model.TaskGroup
import com.synelor.ducduc.network.model.UserModel
import com.synelor.ducduc.repository.StateRepository
import com.synelor.ducduc.repository.TaskRepository
import com.synelor.ducduc.repository.UsersRepository
import com.synelor.ducduc.ui.Toaster
import com.synelor.ducduc.utils.ReportShareUser
import com.synelor.ducduc.utils.XMaxLog
import dagger.hilt.android.lifecycle.HiltViewModel
import java.text.SimpleDateFormat
import java.util.Date
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import timber.log.Timber

@HiltViewModel
class TaskViewModel @Inject constructor(
    private val taskRepository: TaskRepository,
    private val usersRepository: UsersRepository,
    private val toaster: Toaster,
    private val shareUtils: ShareUtils
) : ViewModel() {

    /**
     * Handles of the three polling loops, null when a loop is not running; each is set only by its
     * start method and cleared by the matching stop method.
     */
    private var generationTaskJob: Job? = null
    private var onlineTaskJob:Job? = null
    private var getTaskStatusJob:Job?=null


    // 更新ShareSheet可见性的状态管理
    var isShareSheetVisible: Boolean by mutableStateOf(false)

    // 任务列表
    var taskGroups: List<TaskGroup> by mutableStateOf(emptyList())
        private set

    // 加载状态
    var isLoading: Boolean by mutableStateOf(false)
        private set

    // 签到提示开关
    var enableSignInTip: Boolean by mutableStateOf(false)


    /**
     * Not tied to viewModelScope, so these loops end only when the stop methods cancel their jobs;
     * SupervisorJob keeps one loop's failure from cancelling the others.
     */
    private val pollingScope = CoroutineScope(Dispatchers.IO + SupervisorJob())

    /**
     * Observed by Compose and replaced wholesale by each non-empty generation poll.
     */
    var generationTaskList = mutableStateListOf<TaskGenerateModel>()


    /**
     * Index of the same tasks by uid for direct lookup in findTask; a plain map, so Compose does
     * not observe it, and a duplicate uid keeps the last task.
     */
    var aiTaskMap = mutableMapOf<String, TaskGenerateModel>()


    fun startGenerationTask() {
        // Cancelling first ensures a single poller writes the two collections.
        stopGenerationTask()
        generationTaskJob = pollingScope.launch {
            while (true) {
                try {
                    // A null response or an empty task list leaves the previous collections
                    // untouched, so the screen keeps the last known tasks instead of blanking.
                    taskRepository.findGenerationTask()?.let {
                        // Switching to Main keeps the snapshot-list mutation on the UI thread and
                        // performs the clear-and-refill of both collections in one step.
                        if (it.tasks.isNotEmpty()) withContext(Dispatchers.Main) {

                            generationTaskList.clear()
                            generationTaskList.addAll(it.tasks)

                            aiTaskMap.clear()
                            it.tasks.forEach {
                                aiTaskMap.put(it.uid, it)
                            }
                        }
                    }
                } catch (e: Exception) {

                } finally {
                    // Runs after success or failure, so errors are dropped and retried one second
                    // later; once the job is cancelled, delay throws and the loop ends.
                    delay(1000)
                }
            }
        }
    }

    fun findGenerationList(list: List<String>): List<TaskGenerateModel> {
        // Keeps the order of the requested uids and drops unknown ones; e.g. [a, x, b] with only a
        // and b loaded gives [task a, task b]. Each uid is a linear search.
        val result =
            list.mapNotNull { uid -> generationTaskList.firstOrNull { it.uid == uid } }
        XMaxLog.d("PublishPost", "findGenerationList=${Gson().toJson(result)}")
        return result

    }

    fun findTask(taskId: String): TaskGenerateModel? {
        // Null for a uid absent from the last non-empty poll, or before the first poll.
        return aiTaskMap.get(taskId)
    }

    fun startCheckOnlineStatus() {
        stopCheckOnlineStatus()
        onlineTaskJob = pollingScope.launch {
            while (true) {
                try {
                    // The ping's result is ignored; failures are simply retried after 30 seconds.
                    usersRepository.online()
                } catch (e: Exception) {

                } finally {
                    delay(30000)
                }
            }
        }
    }

    fun stopCheckOnlineStatus() {
        onlineTaskJob?.cancel()
        onlineTaskJob = null
    }

    fun startGetTaskStatusTask(){
        stopGetTaskStatusTask()
        getTaskStatusJob =  pollingScope.launch {
            while (true) {
                try {
                   // getTaskList resets isLoading in its own finally, so a failed refresh does not
                   // leave the loading flag set.
                   getTaskList()
                } catch (e: Exception) {

                } finally {
                    delay(10000)
                }
            }
        }
    }

    fun stopGetTaskStatusTask(){
        getTaskStatusJob?.cancel()
        getTaskStatusJob = null
    }

    fun stopGenerationTask() {
        generationTaskJob?.cancel()
        generationTaskJob = null
    }

    // 获取任务列表
    suspend fun getTaskList() {
        // isLoading is true only during the request; finally resets it even if the repository
        // throws, and the exception then reaches the caller.
        withContext(Dispatchers.IO) {
            isLoading = true
            try {
                val response = taskRepository.getTaskList()
                // A null response keeps the previous groups.
                response?.let { taskGroups = it.catalogues }
            } finally {
                isLoading = false
            }
        }
    }

    // 上报完成的任务ID
    suspend fun reportFinishedTaskIds(taskIds: Set<String>): Boolean {
        try {
            Log.e("TaskViewModel", "reportFinishedTaskIds:  $taskIds")
            return withContext(Dispatchers.IO) {
                val accepted = taskRepository.reportFinishedTaskIds(taskIds)
                // Local finished ids are cleared only after the server accepts them, so a
                // rejection or exception keeps them for a later report.
                if (accepted) {
                    TaskInfoManager.clearAllFinishedTaskIds()
                }
                accepted
            }
        } catch (e: Exception) {
            // Any failure is logged and turned into false rather than thrown.
            Timber.w(e)
        }
        return false
    }

    // 上报任务成功
    suspend fun reportTaskSuccess(elementId: String): Boolean {
        try {
            Log.e("TaskViewModel", "reportTaskSuccess:  $elementId")
            return withContext(Dispatchers.IO) {
                taskRepository.reportTaskSuccess(elementId)
            }
        } catch (e: Exception) {
            Timber.w(e)
        }
        return false
    }

    // 领取任务奖励
    suspend fun getTaskRewards(id: Int): Boolean {
        return withContext(Dispatchers.IO) {
            // Any non-null reward data counts as success and triggers a list refresh so the
            // claimed state shows; null returns false without refreshing. Exceptions are not
            // caught here.
            val rewardData = taskRepository.claimRewards(id)
            rewardData?.let {
                getTaskList()
                return@withContext true
            }
            false
        }
    }

    // 签到提示开关
    suspend fun triggerCheckinNotify(open: Boolean): Boolean {
        return withContext(Dispatchers.IO) {
            val result = if (open) {
                taskRepository.openCheckinNotify()
            } else {
                taskRepository.closeCheckinNotify()
            }
            // The switch changes only when the server call succeeds, so a failed toggle leaves the
            // old value.
            if (result) {
                enableSignInTip = open
            }
            return@withContext result
        }
    }

    // 记录每日进入应用的时间戳
    @SuppressLint("SimpleDateFormat")
    fun recordDailyEnterTimestamp() {
        val lastDailyEnterTS =
            StateRepository.getInstance()?.getDailyActiveTimestamp()
        // Formatting both timestamps as yyyyMMdd in the default time zone compares calendar days,
        // not 24-hour windows.
        val lastDayStr =
            if (lastDailyEnterTS == null) null else SimpleDateFormat("yyyyMMdd").format(
                Date(
                    lastDailyEnterTS
                )
            )
        val currentDayStr = SimpleDateFormat("yyyyMMdd").format(
            Date(System.currentTimeMillis())
        )
        // The timestamp is written only when none is stored or on the first entry of a new day, so
        // later entries the same day keep the earliest one.
        val isDailyEntered = lastDayStr != null && lastDayStr == currentDayStr
        if (!isDailyEntered) {
            StateRepository.getInstance()
                ?.saveDailyActiveTimestamp(System.currentTimeMillis())
        }
    }

    // 获取当日任务消耗时间
    fun getDailyTaskConsumedTime(): Float? {
        val lastDailyActiveTS =
            StateRepository.getInstance()?.getDailyActiveTimestamp()
        // Seconds since that first entry today; e.g. 90,000 ms elapsed gives 90.0. Null when no
        // timestamp is stored or the repository has no instance.
        return if (lastDailyActiveTS == null) null
        else (System.currentTimeMillis() - lastDailyActiveTS) / 1000f
    }

    // 获取新任务消耗时间
    fun getNewTaskConsumedTime(): Float? {
        val lastDailyActiveTS =
            StateRepository.getInstance()?.getRegisterTimestamp()
        // Same computation measured from the registration timestamp instead of the daily one.
        return if (lastDailyActiveTS == null) null
        else (System.currentTimeMillis() - lastDailyActiveTS) / 1000f
    }


    // 分享到指定平台的逻辑
    fun shareToPlatform(
        platformId: String,
        profile: UserModel?,
        scope: CoroutineScope = viewModelScope,
        context: Context,
        activity: Activity
    ) {
        // Without a profile there is nothing to share, so a toast is shown and the sheet closes.
        if (profile == null) {
            val text = context.getString(R.string.no_share_content)
            toaster.toast(text)
            isShareSheetVisible = false
            return
        }
        val shareContent = ShareContent(
            title = "@${profile.userName} 也在兔兔鸭创作哦，快来围观吧~",
            description = profile.description ?: "",
            imageUrl = profile.avatar,
            url = "https://share.example/cn/profile2d?uid=${profile.userId}",
            uid = profile.userId
        )

        scope.launch {
            // Every platform except redbook reports the share first, then calls ShareUtils off the
            // main thread; both QQ ids use the same shareToQQ call, and unknown ids become a
            // Failure.
            val result: ShareResult = when (platformId) {
                "wechat_session" -> {
                    ReportShareUser(profile, "wechat")
                    withContext(Dispatchers.IO) { shareUtils.shareToWechatSession(shareContent) }
                }

                "wechat_timeline" -> {
                    ReportShareUser(profile, "wechat_timeline")
                    withContext(Dispatchers.IO) { shareUtils.shareToWechatTimeline(shareContent) }
                }

                "redbook" -> {
                    withContext(Dispatchers.IO) { shareUtils.shareToRedbook(shareContent) }
                }

                "qq" -> {
                    ReportShareUser(profile, "qq")
                    withContext(Dispatchers.IO) { shareUtils.shareToQQ(shareContent, context, activity) }
                }

                "qqzone" -> {
                    ReportShareUser(profile, "qqzone")
                    withContext(Dispatchers.IO) { shareUtils.shareToQQ(shareContent, context, activity) }
                }
                else -> ShareResult.Failure("Unsupported platform")
            }

            // Only Success and Failure produce a toast; any other ShareResult stays silent.
            if (result is ShareResult.Success) {
                val text = context.getString(R.string.share_success)
                toaster.toast(text)
            } else if (result is ShareResult.Failure) {
                val text = context.getString(R.string.share_failure)
                toaster.toast(text)
            }
        }
        // Runs right after the launch, so the sheet closes before the share itself finishes.
        isShareSheetVisible = false
    }

}
