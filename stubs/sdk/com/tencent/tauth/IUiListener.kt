// Stand-in for the QQ Open SDK (com.tencent.tauth), which is not served on Maven and cannot run
// here: only the members the app calls. The answer of a login or share arrives here.
package com.tencent.tauth

interface IUiListener {
    fun onComplete(response: Any?)

    fun onError(error: UiError)

    fun onCancel()

    fun onWarning(code: Int)
}
