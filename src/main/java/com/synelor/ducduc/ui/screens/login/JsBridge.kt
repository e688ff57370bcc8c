/*
 * Abstract JavaScript interface whose setData receives a possibly null string from page script.
 */
package com.synelor.ducduc.ui.screens.login

import android.webkit.JavascriptInterface
import java.io.IOException

abstract class JsBridge {
    /**
     * js 中调用的方法
     */
    @JavascriptInterface
    @Throws(IOException::class)
    abstract fun setData(data: String?)
}
