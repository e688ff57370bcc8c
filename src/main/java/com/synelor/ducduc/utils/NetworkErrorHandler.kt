package com.synelor.ducduc.utils

import java.io.IOException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import kotlin.coroutines.cancellation.CancellationException
import retrofit2.HttpException
import retrofit2.Response
import timber.log.Timber

/**
 * Unified network error handler
 * Handle various network exceptions and provide user-friendly error messages
 */
object NetworkErrorHandler {

    /**
     * Handle network errors
     * @param throwable Throwable exception
     * @return User-friendly error message
     */
    fun handleNetworkError(throwable: Throwable): String {
        // SocketTimeoutException and UnknownHostException are IOException subclasses, so their
        // branches must come before the IOException branch or they would never be reached.
        return when (throwable) {
            is HttpException -> {
                when (throwable.code()) {
                    // These branches log only the message text, not the exception or its stack
                    // trace.
                    401 -> "Unauthorized, please login again".also { Timber.w("HTTP Exception: $it") }
                    403 -> "Access denied".also { Timber.w("HTTP Exception: $it") }
                    404 -> "Requested resource not found".also { Timber.w("HTTP Exception: $it") }
                    500 -> "Internal server error".also { Timber.w("HTTP Exception: $it") }
                    502 -> "Bad gateway".also { Timber.w("HTTP Exception: $it") }
                    503 -> "Service unavailable".also { Timber.w("HTTP Exception: $it") }
                    504 -> "Gateway timeout".also { Timber.w("HTTP Exception: $it") }
                    else -> {
                        // Example: a 429 response gives "Network request failed (429)".
                        val code = throwable.code()
                        "Network request failed ($code)".also { Timber.w("HTTP Exception: $it") }
                    }
                }
            }

            is SocketTimeoutException -> {
                "Network request timeout, please check your connection".also {
                    Timber.w("Network request timeout")
                }
            }

            is UnknownHostException -> {
                "Unable to connect to server, please check your connection".also {
                    Timber.w("Unable to connect to server")
                }
            }

            is IOException -> {
                "Network connection error, please check your network settings".also {
                    Timber.w("Network IO exception: ${throwable.message}")
                }
            }

            else -> {
                "Network request failed, please try again later".also {
                    // Only unclassified exceptions are logged at error level with a stack trace.
                    Timber.e(throwable, "Unknown network exception: ${throwable.message}")
                }
            }
        }
    }

    /**
     * Check if it's a network exception
     * @param throwable Throwable
     * @return true if it's a network exception
     */
    fun isNetworkException(throwable: Throwable): Boolean {
        // The IOException check alone already matches timeouts and unknown hosts.
        return throwable is HttpException ||
                throwable is SocketTimeoutException ||
                throwable is UnknownHostException ||
                throwable is IOException
    }

    /**
     * Check if response is successful
     * @param response HTTP response
     * @return true if response is successful
     */
    fun isResponseSuccessful(response: Response<*>?): Boolean {
        // A null response counts as unsuccessful.
        return response?.isSuccessful == true
    }

    /**
     * Safe API call wrapper
     * @param request Suspended request function
     * @return Encapsulated result
     */
    suspend fun <T> safeApiCall(request: suspend () -> T): Result<T> {
        return try {
            Result.success(request())
        } catch (e: CancellationException) {
            throw e
        } catch (throwable: Throwable) {
            // The message is only logged. The failure holds the original throwable, so callers
            // call handleNetworkError again for the text.
            val errorMessage = handleNetworkError(throwable)
            Timber.e(throwable, "网络请求失败: $errorMessage")
            Result.failure(throwable)
        }
    }
}
