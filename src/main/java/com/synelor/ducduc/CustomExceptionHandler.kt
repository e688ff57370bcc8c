/*
 * Acts as the process-wide crash handler: it logs each uncaught throwable, sorts it into a
 * category, may relaunch the main activity, and then passes the throwable to the previous default
 * handler. Network-like failures are only logged. Memory errors, stack overflows and messages
 * containing "fatal" trigger a restart. The network check runs first, so an IOException whose
 * message contains "fatal" is never restarted.
 */
package com.synelor.ducduc

import android.content.Context
import android.content.Intent
import com.synelor.ducduc.ui.MainActivity
import java.io.IOException
import retrofit2.HttpException
import timber.log.Timber

/**
 * 全局异常处理器
 * 
 * 功能说明：
 * 1. 捕获未处理的异常
 * 2. 根据异常类型采取不同的处理策略
 * 3. 对于网络异常，避免重启应用
 * 4. 对于严重异常，尝试重启应用
 * 
 * @param context 应用上下文
 */
class CustomExceptionHandler(private val context: Context) : Thread.UncaughtExceptionHandler {

    /**
     * Read when the instance is built. DucDucApplication builds it before calling
     * setDefaultUncaughtExceptionHandler, so this holds the handler that was installed earlier,
     * not this one.
     */
    private val defaultHandler: Thread.UncaughtExceptionHandler? =
        Thread.getDefaultUncaughtExceptionHandler()

    override fun uncaughtException(thread: Thread, throwable: Throwable) {
        try {
            Timber.e(throwable, "Application uncaught exception: ${throwable.message}")
            
            // 根据异常类型进行处理
            if (isNetworkRelatedException(throwable)) {
                Timber.w("Network related exception, not restarting app")
            } else if (shouldRestartApp(throwable)) {
                // 对于非网络异常，检查是否需要重启应用
                Timber.w("Critical exception, preparing to restart app")
                restartApp()
            }
        } catch (e: Exception) {
            Timber.e(e, "Exception handler itself encountered an exception")
        }
        // Runs even when the classification step threw. When restartApp reaches exit(0), this line
        // is never reached.
        defaultHandler?.uncaughtException(thread, throwable)
    }

    /**
     * 判断是否是网络相关的异常
     * 网络异常不应该导致应用重启
     */
    private fun isNetworkRelatedException(throwable: Throwable): Boolean {
        // The text checks look only at this throwable's own message, not its causes, and a null
        // message counts as no match. For example, RuntimeException("Connection reset") is treated
        // as network-related.
        return throwable is IOException || 
               throwable is HttpException ||
               throwable.message?.contains("network", ignoreCase = true) == true ||
               throwable.message?.contains("connection", ignoreCase = true) == true ||
               throwable.message?.contains("timeout", ignoreCase = true) == true
    }
    
    /**
     * 判断是否需要重启应用
     * 只有严重的系统级异常才需要重启应用
     */
    private fun shouldRestartApp(throwable: Throwable): Boolean {
        // 系统级严重异常，需要重启应用
        return throwable is OutOfMemoryError ||
               throwable is StackOverflowError ||
               throwable.message?.contains("fatal", ignoreCase = true) == true
    }

    private fun restartApp() {
        try {
            val intent = Intent(context, MainActivity::class.java).apply {
                // NEW_TASK is needed because the context may not be an activity. CLEAR_TASK
                // removes the existing task's activities, so the relaunch starts with a fresh
                // stack.
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            }
            context.startActivity(intent)
            // 强制结束当前进程
            Runtime.getRuntime().exit(0)
        } catch (e: Exception) {
            // If startActivity throws, the process is not exited, and control returns so the
            // previous handler still runs.
            Timber.e(e, "Failed to restart app")
        }
    }
}
