/*
 * Fetches NPC data through NpcApi on the IO dispatcher and keeps it in Compose state: refreshNpcs
 * queries the fixed MAGIC_RABBIT id through queryNpc, which stores a successful result in mrNpc
 * for observers.
 */
package com.synelor.ducduc.ui

import android.util.Log
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModel
import com.synelor.ducduc.network.NpcApi
import com.synelor.ducduc.network.response.NpcResponse
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import timber.log.Timber

// 在文件顶部定义常量
val MAGIC_RABBIT = "9527"

class NpcViewModel @Inject constructor(
    private val npcApi: NpcApi,

    ): ViewModel(){

    var npcId: String? by mutableStateOf(null)

    // 可观察的npc数据
    var mrNpc: NpcResponse? by mutableStateOf(null)

    /**
     * Errors are logged as warnings and dropped, so callers always get Unit.
     */
    suspend fun refreshNpcs(): Unit = withContext(Dispatchers.IO) {
        try {

            queryNpc(MAGIC_RABBIT)

        } catch (e: Exception) {
            // 记录错误日志
            Timber.w(e)
        }
    }

    /**
     * Returns the response data on code 200, or null on any other code or on an exception.
     */
    suspend fun queryNpc(npcId:String) = withContext(Dispatchers.IO) {
        try {
            val response = npcApi.getNpc(npcId)

            // A 200 response with null data returns null and leaves the previous mrNpc in place.
            if(response.code == 200){
                response.data?.let {
                    mrNpc = it
                }

                response.data // 显式返回数据
            }else{
                null
            }
        } catch (e: Exception) {
            Log.e("SharedViewModel", "获取npc状态失败: ${e.message}")
            null
        }
    }
}
