/*
 * Chrome client for the captcha web view. It prints page console messages to standard output and
 * reports load progress to the Tracker before default handling.
 */
package com.synelor.ducduc.ui.screens.login

import android.webkit.ConsoleMessage
import android.webkit.WebChromeClient
import android.webkit.WebView
import com.bytedance.applog.tracker.Tracker

@Suppress("OVERRIDE_DEPRECATION")
class CaptchaWebChromeClient() : WebChromeClient(){

    override fun onConsoleMessage(consoleMessage: ConsoleMessage): Boolean {
        val message =
            "Console: " + consoleMessage.message() + " -- From line " + consoleMessage.lineNumber() + " of " + consoleMessage.sourceId()
        println(message)
        // Returns the base result, so printing does not mark the message as handled.
        return super.onConsoleMessage(consoleMessage)
    }

    override fun onProgressChanged(webView: WebView?, progress: Int) {
        // The Tracker sees progress before the base client does.
        Tracker.onProgressChanged(this, webView, progress)
        super.onProgressChanged(webView, progress)
    }
}
