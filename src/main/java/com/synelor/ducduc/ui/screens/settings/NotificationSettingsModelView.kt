/*
 * Holds the client's notification settings in Compose state, loads them once from NotificationApi
 * and writes them back on request. updateNotification sends nothing until initData or
 * initLocalData has set a model. When the server returns no data, a local model with every switch
 * enabled is used instead. Request failures are only logged and leave the current state as it was.
 */
package com.synelor.ducduc.ui.screens.settings

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.synelor.ducduc.network.NotificationApi
import com.synelor.ducduc.network.model.NotificationModel
import com.synelor.ducduc.network.model.NotificationModelConfig
import com.synelor.ducduc.repository.StateRepository
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.launch
import timber.log.Timber

@HiltViewModel
class NotificationSettingsModelView @Inject constructor(
    val notificationApi: NotificationApi
) : ViewModel() {

    // REACTIVE
    var notificationModel: MutableState<NotificationModel?> = mutableStateOf<NotificationModel?>(null)

    /**
     * Returns early if settings are already loaded or there is no clientId, so repeated calls make
     * no network request.
     */
    suspend fun initData() {
        if (null != notificationModel.value) return
        StateRepository.getInstance()?.clientId?.let { clientId ->
            try {
                val response = notificationApi.get(clientId)
                // The return leaves initData here, so the local defaults below apply only when the
                // response data is null.
                response.data?.let {
                    notificationModel.value = it
                    return
                }
                // No settings on the server yet: fall back to everything enabled
                initLocalData()
            } catch (e: Exception) {
                Timber.w(e)
            }
        }
    }

    /**
     * Builds a model whose config has initialized and each listed notification type set to true,
     * replacing any current value.
     */
    fun initLocalData() {
        val value = NotificationModel()
        value.config = NotificationModelConfig()
        value.config?.let { config ->
            config.initialized = true
            config.like = true
            config.comment = true
            config.follow = true
            config.followUpdate = true
            config.collect = true
            config.remix = true
        }
        notificationModel.value = value
    }

    fun updateNotification() {
        // Runs in viewModelScope, so the request is cancelled with the ViewModel; a missing
        // clientId or model skips it.
        viewModelScope.launch {
            val clientId = StateRepository.getInstance()?.clientId ?: return@launch
            val value = notificationModel.value ?: return@launch
            try {
                notificationApi.put(clientId, value)
            } catch (e: Exception) {
                Timber.w(e)
            }
        }
    }


}
