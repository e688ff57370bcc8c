/*
 * Wraps PromptApi's prompt request, always asking for the "zh" language code, and returns its
 * response unchanged.
 */
package com.synelor.ducduc.repository

import com.synelor.ducduc.domain.CommonResponse
import com.synelor.ducduc.domain.PromptItem
import com.synelor.ducduc.network.PromptApi
import javax.inject.Inject
import timber.log.Timber

class PromptRepository @Inject constructor(
    private val promptApi: PromptApi
) {
    suspend fun getLayeredPrompts(): CommonResponse<List<PromptItem>>? {
        return try {
            promptApi.getPrompts("zh")
        } catch (e: Exception) {
            Timber.w(e)
            // Null here means the request threw; the exception is only logged.
            null
        }
    }
}
