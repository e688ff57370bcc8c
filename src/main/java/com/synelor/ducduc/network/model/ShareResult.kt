/*
 * Share outcome: success naming a platform, cancellation, or failure with a message.
 */
package com.synelor.ducduc.network.model

sealed class ShareResult {
    data class Success(val platform: String) : ShareResult()
    object Cancelled : ShareResult()
    data class Failure(val message: String) : ShareResult()
}
