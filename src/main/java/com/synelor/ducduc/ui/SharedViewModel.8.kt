package com.synelor.ducduc.ui

import android.util.Log
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModel
import com.synelor.ducduc.DucDucGlobalDialog
import com.synelor.ducduc.network.AppApi
import com.synelor.ducduc.network.model.DailyCheckinControl
import com.synelor.ducduc.network.model.DialogDisplayRequest
import com.synelor.ducduc.network.model.VersionUpdateControl
import com.synelor.ducduc.network.response.AppVersionResponse
import com.synelor.ducduc.repository.PostsRepository
import com.synelor.ducduc.repository.UsersRepository
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Dialogs are queued through dialogViewModel in the order the server lists them.
 */
@HiltViewModel
class SharedViewModel @Inject constructor(
    val usersRepository: UsersRepository,
    val postsRepository: PostsRepository,
    val appApi: AppApi
) : ViewModel() {

    // DialogViewModel 实例
    var dialogViewModel: DialogViewModel? = null

    // 签到奖励状态
    var checkInReward by mutableStateOf(0)

    /**
     * 获取应用版本信息（异步）
     * @param deviceId 设备ID
     * @return 版本信息响应对象，失败返回null
     */
    suspend fun getAppVersion(deviceId: String): AppVersionResponse? = withContext(Dispatchers.IO) {
        // Any failure gives null, the same as a response with no data, so callers cannot tell the
        // two apart.
        try {
            val response = appApi.getVersion(deviceId)
            response.data
        } catch (e: Exception) {
            e.printStackTrace()
            Log.e("SharedViewModel", "获取app version 失败: ${e.message}")
            null
        }
    }

    /**
     * 请求弹窗控制信息
     */
    suspend fun requestDialogControlInfo() {
        Log.e("SharedViewModel", "requestDialogControlInfo111111111")
        withContext(Dispatchers.IO) {
            try {
                // With no dialogViewModel set, this returns before any network call, so no dialogs
                // are requested or queued.
                val model = dialogViewModel ?: return@withContext

                val response = appApi.getDialogControlInfo(1)
                Log.e("SharedViewModel", "requestDialogControlInfo")
                Log.e("SharedViewModel", "response: $response")
                // Only a 200 code with a non-empty list queues anything; any other response is
                // logged and dropped.
                if (response.code == 200) {
                    if (response.data?.isNotEmpty() == true) {
                        // 遍历响应数据
                        response.data.forEach { item ->
                            Log.e("SharedViewModel", "item.code: ${item.code}")
                            Log.e("SharedViewModel", "item: ${item}")
                            when (item.code) {
                                "new_player_guide" -> {
                                    // 新玩家引导弹窗不在这里处理
                                }

                                "profile_edit" -> {
                                    model.pushNext(DucDucGlobalDialog.COMPLETE_PROFILE_DIALOG)
                                }

                                "daily_checkin" -> {
                                    // The code string alone is not enough: an item whose type does
                                    // not match is skipped without queuing a dialog.
                                    if (item is DailyCheckinControl) {
                                        Log.e("SharedViewModel", "DailyCheckinControl")
                                        // The content is set before pushNext, so it is already in
                                        // place when this dialog is queued.
                                        model.dailyCheckDialogContent = item.content
                                        Log.e("SharedViewModel", model.dailyCheckDialogContent.toString())
                                        model.pushNext(DucDucGlobalDialog.CHECK_IN_DIALOG)
                                    }
                                }

                                "version_update" -> {
                                    when(item) {
                                        is VersionUpdateControl -> {
                                            model.updateVersionDialogContent = item.content
                                            model.pushNext(DucDucGlobalDialog.UPDATE_VERSION_DIALOG)
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Failures are only printed, so a report that did not go through is never retried here.
     */
    suspend fun reportDialogDisplay(dialogCode: String) {
        Log.e("SharedViewModel", "reportDialogDisplay")
        withContext(Dispatchers.IO) {
            try {
                appApi.reportDialogDisplay(DialogDisplayRequest(dialogCode))
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    // 获取签到信息
    suspend fun getCheckInStatus(checkDay: Boolean = false, uid: String? = null) {
        withContext(Dispatchers.IO) {
            val response = usersRepository.getCheckinV2()
            if (response != null) {
                dialogViewModel?.dailyCheckDialogContent = response
            }
        }
    }

    // 用户签到
    suspend fun checkin(uid: String? = null) {
        withContext(Dispatchers.IO) {
            val response = usersRepository.checkinV2()
            // This runs whether or not checkinV2 returned a result.
            updateCurrency()
            if (response != null) {
                dialogViewModel?.dailyCheckDialogContent = response
                // A missing reward is stored as 0, so 0 means either no reward or none reported.
                checkInReward = response.reward ?: 0
            }
        }
    }

    // 点击
    suspend fun clickPost(uid: String): Boolean {
        return withContext(Dispatchers.IO) {
            postsRepository.clickPost(uid)
        }
    }

    // 收藏
    suspend fun savePost(uid: String): Boolean {
        return withContext(Dispatchers.IO) {
            postsRepository.savePost(uid)
        }
    }

    // 分享
    suspend fun sharePost(uid: String): Boolean {
        return withContext(Dispatchers.IO) {
            postsRepository.sharePost(uid)
        }
    }
}
