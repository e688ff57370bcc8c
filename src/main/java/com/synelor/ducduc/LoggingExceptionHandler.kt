/*
 * Logs each uncaught throwable's message, then delegates to the default handler captured at
 * construction.
 */
package com.synelor.ducduc

import timber.log.Timber

class LoggingExceptionHandler : Thread.UncaughtExceptionHandler {

    /**
     * The !! makes construction throw if no default handler is set.
     */
    private val defaultHandler = Thread.getDefaultUncaughtExceptionHandler()!!

    override fun uncaughtException(thread: Thread, throwable: Throwable) {
        Timber.e(throwable.message)
        defaultHandler.uncaughtException(thread, throwable)
    }
}
