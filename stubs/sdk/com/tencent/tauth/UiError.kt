// Stand-in for the QQ Open SDK (com.tencent.tauth), which is not served on Maven and cannot run
// here: the error that QQ answers with.
package com.tencent.tauth

class UiError(
    @JvmField val errorCode: Int,
    @JvmField val errorMessage: String?,
    @JvmField val errorDetail: String?
) {
    override fun toString(): String =
        "errorCode: $errorCode, errorMsg: $errorMessage, errorDetail: $errorDetail"
}
