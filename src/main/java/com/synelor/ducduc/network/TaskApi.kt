/*
 * Retrofit declarations for the task flow and for generation tasks. takeTask, completeTask and
 * claimRewards each address a task by its Int id through a PUT with an id query and return a
 * TaskModel. getTaskList and getTaskSnapshot read the list and the current state. findAllTask
 * reads generation tasks from the unprocessed path, and reportFinishedTaskIds posts a
 * FinishedTaskRequest to the neighbouring process path.
 */
package com.synelor.ducduc.network

import com.synelor.ducduc.domain.CommonResponse
import com.synelor.ducduc.network.model.FinishedTaskRequest
import com.synelor.ducduc.network.model.TaskGenerateResponse
import com.synelor.ducduc.network.model.TaskModel
import com.synelor.ducduc.network.model.TaskSuccessRequest
import com.synelor.ducduc.network.response.TaskListResponse
import com.synelor.ducduc.network.response.TaskSnapshotResponse
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Query

interface TaskApi {
    /**
     * version has no default here, so every caller must pick one, unlike NpcApi.getNpc, where
     * version defaults to 2.
     */
    @GET("ducduc/api/v1/task/all")
    @Headers("Content-Type: application/json")
    suspend fun getTaskList(@Query("version") version: Int): CommonResponse<TaskListResponse>

    // 领取任务
    @PUT("ducduc/api/v1/task/todo")
    @Headers("Content-Type: application/json")
    suspend fun takeTask(@Query("id") id: Int): CommonResponse<TaskModel>

    // 完成任务
    @PUT("ducduc/api/v1/task/done")
    @Headers("Content-Type: application/json")
    suspend fun completeTask(@Query("id") id: Int): CommonResponse<TaskModel>

    // 上报任务
    @POST("ducduc/api/v1/task/report/action")
    @Headers("Content-Type: application/json")
    suspend fun reportTaskSuccess(@Body request: TaskSuccessRequest): CommonResponse<String>

    // 领取奖励
    @PUT("ducduc/api/v1/task/claim_rewards")
    @Headers("Content-Type: application/json")
    suspend fun claimRewards(@Query("id") id: Int): CommonResponse<TaskModel>

    @GET("ducduc/api/v1/rabbit/generate/task/unprocessed")
    @Headers("Content-Type: application/json")
    suspend fun findAllTask():CommonResponse<TaskGenerateResponse>

    @POST("ducduc/api/v1/rabbit/generate/task/process")
    @Headers("Content-Type: application/json")
    suspend fun reportFinishedTaskIds(@Body request: FinishedTaskRequest): CommonResponse<String>
    //获取任务状态
    @GET("ducduc/api/v1/task/snapshot")
    @Headers("Content-Type: application/json")
    suspend fun getTaskSnapshot(): CommonResponse<TaskSnapshotResponse>
}
