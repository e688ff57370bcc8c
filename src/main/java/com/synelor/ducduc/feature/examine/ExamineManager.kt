/*
 * Decides whether the app is in examine mode by fetching a remote JSON config, reading data.flag1
 * as a version and checking that it is at least 2.3.0. checkExamineStatus runs the request on the
 * IO dispatcher, stores the outcome in isExamine and then passes it to the callback.
 * isInExamineStatus only reads that stored value, so it reports true until a check finishes.
 */
package com.synelor.ducduc.feature.examine

import android.util.Log
import com.google.common.reflect.TypeToken
import com.google.gson.Gson
import com.synelor.ducduc.di.NetworkModule
import com.synelor.ducduc.domain.CommonResponse
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import okhttp3.Request

object ExamineManager {

    private val client = NetworkModule.provideOkHttpClient()
    private val gson = Gson()
    /**
     * Defaults to true and is overwritten by each completed check, including with false on any
     * failure.
     */
    private var isExamine = true

    fun checkExamineStatus(scope: CoroutineScope, onResult: (Boolean) -> Unit) {
        Log.e("ExamineManager", "checkExamineStatus start: ")
        scope.launch {
            isExamine = withContext(Dispatchers.IO) {
                checkExamineStatusInner()
            }
            Log.e("ExamineManager", "checkExamineStatus onResult: $isExamine")
            onResult(isExamine)
        }
    }

    fun isInExamineStatus() : Boolean{
        Log.e("ExamineManager", "isInExamineStatus: $isExamine")
        return isExamine
    }

    private suspend fun checkExamineStatusInner(): Boolean = withContext(Dispatchers.IO) {
        val url = "https://config-host.example/rabbit/sys_cfg/mode.json"
        val request = Request.Builder().url(url).get().build()
        try {
            // A non-2xx status, a missing or blank body, or a missing flag1 all count as not being
            // in examine mode.
            client.newCall(request).execute().use { response ->
                if (!response.isSuccessful) return@withContext false
                val body = response.body?.string() ?: return@withContext false
                if (body.isBlank()) return@withContext false
                val type = object : TypeToken<CommonResponse<ExameineData>>() {}.type
                val data: CommonResponse<ExameineData> = gson.fromJson(body, type)
                val exameineVersion: String? = data.data?.flag1?.trim()
                Log.e("ExamineManager", "exameineVersion: $exameineVersion")
                if (exameineVersion.isNullOrEmpty()) return@withContext false
                // Trailing parts default to 0, so "2.3" equals "2.3.0" and passes, while "2.2.9"
                // gives -1 and fails.
                compareVersion(exameineVersion, "2.3.0") >= 0
            }
        } catch (e: Exception) {
            Log.e("ExamineManager", "exception: $e")
            e.printStackTrace()
            // Network, parsing and other errors are logged and treated as false.
            false
        }
    }

    // Compares dotted version strings part by part; missing or non-numeric parts count as 0.
    fun compareVersion(version1: String, version2: String): Int {
        val v1Parts = version1.trim().split('.').map { it.toIntOrNull() ?: 0 }
        val v2Parts = version2.trim().split('.').map { it.toIntOrNull() ?: 0 }
        val maxLen = maxOf(v1Parts.size, v2Parts.size)
        for (i in 0 until maxLen) {
            val v1 = v1Parts.getOrElse(i) { 0 }
            val v2 = v2Parts.getOrElse(i) { 0 }
            // Returns at the first part that differs and compares parts as numbers, so "2.10"
            // beats "2.9" because 10 > 9.
            if (v1 < v2) return -1
            if (v1 > v2) return 1
        }
        return 0
    }
}
