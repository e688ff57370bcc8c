/*
 * Reports a finished share of a post through usersRepository; any Exception is printed and logged,
 * never rethrown.
 */
package com.synelor.ducduc.ui

import android.util.Log
import com.synelor.ducduc.network.request.ShareFinishRequest

internal suspend fun SharedViewModel.shareFinishBody(uid: String, type: String, postId: String) {
    try {
        usersRepository.shareFinish(ShareFinishRequest(uid, type, postId, 2))
    } catch (e: Exception) {
        e.printStackTrace()
        Log.e("SharedViewModel", "获取app version 失败: ${e.message}")
    }
}
