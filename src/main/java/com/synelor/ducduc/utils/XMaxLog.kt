package com.synelor.ducduc.utils

import android.util.Log

/**
 * The app's log: each call goes to android.util.Log with the given tag. A null message is logged
 * as "null". Static for the Java callers (the HTTP logging printer).
 */
object XMaxLog {
    // Logcat cuts a line at about 4000 characters, so printLongLog writes longer text in pieces.
    private const val MAX_LINE = 3000

    @JvmStatic
    fun v(tag: String, msg: String?) {
        Log.v(tag, msg.toString())
    }

    @JvmStatic
    fun d(tag: String, msg: String?) {
        Log.d(tag, msg.toString())
    }

    @JvmStatic
    fun i(tag: String, msg: String?) {
        Log.i(tag, msg.toString())
    }

    @JvmStatic
    fun w(tag: String, msg: String?) {
        Log.w(tag, msg.toString())
    }

    @JvmStatic
    @JvmOverloads
    fun e(tag: String, msg: String?, tr: Throwable? = null) {
        Log.e(tag, msg.toString(), tr)
    }

    @JvmStatic
    fun printLongLog(tag: String, msg: String?) {
        val text = msg.toString()
        var start = 0
        while (start < text.length) {
            val end = minOf(start + MAX_LINE, text.length)
            Log.i(tag, text.substring(start, end))
            start = end
        }
    }
}
