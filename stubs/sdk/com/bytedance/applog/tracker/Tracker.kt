// Stand-in for ByteDance's AppLog analytics SDK (com.bytedance.applog), which is not served on
// Maven and cannot run here: the tracking hooks. loadUrl still loads the page, as the SDK's does;
// the others only let the call through.
package com.bytedance.applog.tracker

import android.view.MotionEvent
import android.webkit.WebChromeClient
import android.webkit.WebView

object Tracker {
    @JvmStatic
    fun loadUrl(webView: WebView, url: String) {
        webView.loadUrl(url)
    }

    @JvmStatic
    fun onProgressChanged(client: WebChromeClient, webView: WebView?, progress: Int) {
    }

    @JvmStatic
    fun dispatchTouchEvent(event: MotionEvent?) {
    }
}
