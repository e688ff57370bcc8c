/*
 * Wraps task and check-in network calls in suspend functions that never throw to their callers.
 * Each awaits one API call and treats only response code 200 as success: it returns the payload or
 * true, and otherwise null or false. Any exception is logged as a Timber warning and turned into
 * the same null or false. Only reward claiming also shows a toast, and only when an exception is
 * thrown. No state is kept between calls, so the methods can be called in any order.
 */
package com.synelor.ducduc.repository

import android.util.Log
import com.synelor.ducduc.network.Navigator
import com.synelor.ducduc.network.TaskApi
import com.synelor.ducduc.network.UsersApi
import com.synelor.ducduc.network.model.FinishedTaskRequest
import com.synelor.ducduc.network.model.TaskGenerateResponse
import com.synelor.ducduc.network.model.TaskModel
import com.synelor.ducduc.network.model.TaskSuccessRequest
import com.synelor.ducduc.network.response.TaskListResponse
import com.synelor.ducduc.ui.Toaster
import javax.inject.Inject
import timber.log.Timber

/**
 * 任务仓库层
 * 负责数据层操作，封装网络请求
 */
class TaskRepository @Inject constructor(
    private val taskApi: TaskApi,
    private val userApi: UsersApi,
    private val navigator: Navigator,
    private val toaster: Toaster
) {
    /**
     * A non-200 code and a thrown exception both give null, so callers cannot tell them apart.
     */
    suspend fun findGenerationTask(): TaskGenerateResponse? {
        return try {
            val response = taskApi.findAllTask()
            if (response.code == 200) {
                response.data
            } else {
                null
            }
        } catch (e: Exception) {
            Timber.w(e)
            null
        }
    }

    suspend fun getTaskList(): TaskListResponse? {
        return try {
            // The argument is fixed, so every call asks for the same list.
            val response = taskApi.getTaskList(2)
            if (response.code == 200) response.data else null
        } catch (e: Exception) {
            Timber.w(e)
            null
        }
    }

    /**
     * Taking a Set means duplicate ids are merged before the request is built, and the request
     * carries the same set.
     */
    suspend fun reportFinishedTaskIds(taskIds: Set<String>): Boolean {
        return try {
            val request = FinishedTaskRequest(
                uids = taskIds,
            )
            Log.e("TaskViewModel","reportFinishedTaskIds111111111:  "+taskIds)
            val response = taskApi.reportFinishedTaskIds(request)
            response.code == 200
        } catch (e: Exception) {
            Timber.w(e)
            false
        }
    }


    /**
     * The action is fixed, so every report goes out as that action and only the uid changes.
     */
    suspend fun reportTaskSuccess(elementId: String): Boolean {
        return try {
            Log.e("TaskViewModel","reportTaskSuccess:  "+elementId)
            val request = TaskSuccessRequest(
                action = "inspiration_view",
                uid = elementId,
            )
            val response = taskApi.reportTaskSuccess(request)
            response.code == 200
        } catch (e: Exception) {
            Timber.w(e)
            false
        }
    }


    /**
     * Only the code is checked here and the response body is ignored, as in closeCheckinNotify.
     */
    suspend fun openCheckinNotify(): Boolean {
        return try {
            val response = userApi.openCheckinNotify()
            response.code == 200
        } catch (e: Exception) {
            Timber.w(e)
            false
        }
    }

    suspend fun closeCheckinNotify(): Boolean {
        return try {
            val response = userApi.closeCheckinNotify()
            response.code == 200
        } catch (e: Exception) {
            Timber.w(e)
            false
        }
    }


    /**
     * A non-200 code returns null without a toast.
     */
    suspend fun claimRewards(taskId: Int): TaskModel? {
        return try {
            val response = taskApi.claimRewards(taskId)
            if (response.code == 200) {
                response.data
            } else {
                null
            }
        } catch (e: Exception) {
            Timber.w(e)
            toaster.toast("网络错误，奖励领取失败")
            null
        }
    }


}
