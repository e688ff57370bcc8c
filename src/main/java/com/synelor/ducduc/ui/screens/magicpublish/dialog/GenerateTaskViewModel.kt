package com.synelor.ducduc.ui.screens.magicpublish.dialog

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModel
import com.synelor.ducduc.R
import com.synelor.ducduc.network.Navigator
import com.synelor.ducduc.network.request.AcknowledgeActivityNotificationRequest
import com.synelor.ducduc.network.request.OnlineMagicGenerateTaskRequest
import com.synelor.ducduc.network.response.GenerateTaskStatus
import com.synelor.ducduc.network.response.PlayGroundWithStageId
import com.synelor.ducduc.repository.ActivityRepository
import com.synelor.ducduc.repository.PostsRepository
import com.synelor.ducduc.ui.SharedViewModel
import com.synelor.ducduc.ui.Toaster
import com.synelor.ducduc.ui.components.snackbar.SnackBarContentType
import com.synelor.ducduc.ui.components.snackbar.SnackbarContent
import com.synelor.ducduc.ui.screens.profile.ProfileViewModel
import com.synelor.ducduc.utils.ReportShowToast
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.withContext

// 5秒轮询间隔
private const val TASKSTATUS_POLLING_INTERVAL = 5000L

// 轮询间隔
private const val NOTIFICATION_POLLING_INTERVAL = 1000L

// 刷新间隔
private const val PLAYGROUND_POLLING_INTERVAL = 1000L

class GenerateTaskViewModel @Inject constructor(
    private val postsRepository: PostsRepository,
    private val activityRepository: ActivityRepository,
    private val toaster: Toaster,
    private val navigator: Navigator
): ViewModel() {

    val unCheckedTasks = mutableSetOf<String>()
    val dirtyStages = mutableSetOf<String>()
    private var taskStatusPollingJob: Job? = null
    private var notificationPollingJob: Job? = null

    private var playgroundPollingJob: Job? = null

    private var generatingPollingJob: Job? = null
    var onSuccessCallback: ((takeType: String, takeIds: String, stageUid: String) -> Unit)? = null
    var onErrorCallback: (() -> Unit)? = null
    var content by mutableStateOf<String?>(null)
    var title by mutableStateOf<String?>(null)
    var isPublishing by mutableStateOf(false)
    // currently taskId is not needed
    private var taskId: String? = null
    var unReadNumber by mutableIntStateOf(0)
    var generatingNum by mutableIntStateOf(0)

    // invitations for playground interactions that has not been opened
    var invitationGeneratingTask by mutableStateOf<PlayGroundWithStageId?>(null)

    // generated tasks that are still generating
    var generatingTask by mutableStateOf<GenerateTask?>(null)

    // generated tasks finished generation, blocking UI elements to alert
    var generatedTaskResult by mutableStateOf<com.synelor.ducduc.network.response.GenerateTaskStatus?>(null)

    // indicate that generated work is submitting publication request
    var isPublishingTask by mutableStateOf(false)


    // Own IO scope for the polling loops
    private val pollingScope = CoroutineScope(Dispatchers.IO + SupervisorJob())

    fun startCheckGeneratingTask() {
        stopCheckGeneratingTask()

        taskStatusPollingJob = pollingScope.launch {
            while (true) {
                try {
                    val task = postsRepository.checkMagicGenerateTaskStatus()
                    if (task != null && !hasUIBlockingElements()) {
                        // if hasUIBlockingElements() we leave a gap of TASKSTATUS_POLLING_INTERVAL between task checks,
                        // letting user to process initiated task first.
                        if (unCheckedTasks.contains(task.uid)) {
                            if (setGenerateTaskChecked(task.uid)) { unCheckedTasks.remove(task.uid) }
                        } else {
                            unCheckedTasks.add(task.uid)
                            generatedTaskResult = task
                        }
                    }
                } catch (e: Exception){
                    // ignore and retry after the delay
                } finally {
                    delay(TASKSTATUS_POLLING_INTERVAL)
                }
            }
        }
    }

    fun startCheckPlaygroundNotification(sharedViewModel: SharedViewModel) {
        stopCheckPlaygroundNotification()

        playgroundPollingJob = pollingScope.launch {
            while (true){
                try {
                    val response = postsRepository.getActivityNotification()
                    if (response != null && response.type == "play"){
                        val content = response.content
                        val takeNumber = content.number

                        if (content.playground?.status == "success") {
                            postsRepository.acknowledgeActivityNotification(
                                AcknowledgeActivityNotificationRequest(
                                uid = response.uid,
                                status = "success",
                                type = "play"
                            ))
                        } else if (content.playground?.status == "process") {
                            // show the generating snackbar while the `play` notification is in process
                            ReportShowToast(response)
                            sharedViewModel.addSnackBar(
                                data = SnackbarContent(
                                    id = response.uid,
                                    type = SnackBarContentType.GENERATING,
                                    title = sharedViewModel.appContext?.getString(R.string.task_start_generating) ?: "",
                                    content = if (takeNumber > 1){
                                        sharedViewModel.appContext?.getString(R.string.magic_publish_playground_content_1, content.playground.participant.userName, takeNumber, content.stage?.script?.name) ?: ""
                                    } else {
                                        sharedViewModel.appContext?.getString(R.string.magic_publish_playground_content_2, content.playground.participant.userName, content.stage?.script?.name) ?: ""
                                    },
                                    templateUrl = content.script?.style?.v2?.thumbnail,
                                    imageUrl1 = content.playground.content.userImage,
                                    imageUrl2 = content.playground.content.participantImage,
                                    stage = content.stage
                                )
                            )
                        } else if (content.playground?.status == "error") {
                            postsRepository.acknowledgeActivityNotification(
                                AcknowledgeActivityNotificationRequest(
                                uid = response.uid,
                                status = "error",
                                type = "play"
                            ))
                        }
                    }
                } catch (e: Exception) {
                    // ignore and retry after the delay
                } finally {
                    delay(PLAYGROUND_POLLING_INTERVAL)
                }
            }
        }
    }

    fun startCheckNotificationUnreadNumber(profileViewModel: ProfileViewModel) {
        stopCheckNotificationUnreadNumber()

        notificationPollingJob = pollingScope.launch {
            while (true) {
                try {
                    val number = activityRepository.getUnreadNum()
                    unReadNumber = number
                } catch (e: Exception) {
                    // ignore and retry after the delay
                } finally {
                    delay(NOTIFICATION_POLLING_INTERVAL)
                }
            }
        }
    }

    fun startCheckGeneratingNumber() {
        stopCheckGeneratingNumber()

        generatingPollingJob = pollingScope.launch {
            while (true) {
                try {
                    val number = postsRepository.getGeneratingStatus()
                    generatingNum = number ?: 0
                } catch (e: Exception) {
                    // ignore and retry after the delay
                } finally {
                    delay(NOTIFICATION_POLLING_INTERVAL)
                }
            }
        }
    }

    fun stopCheckGeneratingNumber() {
        generatingPollingJob?.cancel()
        generatingPollingJob = null
    }

    suspend fun readPlayNotifications(stageId: String){
        withContext(Dispatchers.IO){
            activityRepository.readPlayStageNotification(stageId)
        }
    }


    fun stopCheckPlaygroundNotification() {
        playgroundPollingJob?.cancel()
        playgroundPollingJob = null
    }

    fun stopCheckGeneratingTask() {
        taskStatusPollingJob?.cancel()
        taskStatusPollingJob = null
    }

    fun stopCheckNotificationUnreadNumber() {
        notificationPollingJob?.cancel()
        notificationPollingJob = null
    }

    suspend fun setGenerateTaskChecked(uid: String): Boolean {
        return withContext(Dispatchers.IO) {
            postsRepository.setGenerateTaskStatusChecked(uid = uid)
        }
    }

    suspend fun setNotificationRead(
        uid: String,
        status: String,
        type: String
    ): Boolean {
        return withContext(Dispatchers.IO) {
            postsRepository.acknowledgeActivityNotification(AcknowledgeActivityNotificationRequest(uid, status, type))
        }
    }

    private fun hasUIBlockingElements(): Boolean{
        return generatedTaskResult != null
    }

    suspend fun publishWork(uid: String, title: String, text: String?): Boolean {
        return withContext(Dispatchers.IO) {
            postsRepository.onlineGenerateTask(
                request = OnlineMagicGenerateTaskRequest(
                    uid = uid,
                    title = title,
                    text = text,
                )
            )
        }
    }

}
