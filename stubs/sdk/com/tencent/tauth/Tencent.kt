// Stand-in for the QQ Open SDK's Tencent (com.tencent.tauth), which is not served on Maven and
// cannot run here: only the members the app calls.
//
// As with the real SDK, login and share hand over to the QQ app (package com.tencent.mobileqq)
// with startActivityForResult, and QQ's answer comes back through the activity's
// onActivityResult into onActivityResultData, which gives it to the listener. A run plays QQ's
// part by answering that request: result RESULT_OK with the extra "key_response" holding the JSON
// answer (for login {"openid": …, "access_token": …}), or "key_error_code"/"key_error_msg" for an
// error; RESULT_CANCELED is a cancel. isQQInstalled asks the package manager for QQ's package.
package com.tencent.tauth

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import org.json.JSONException
import org.json.JSONObject

class Tencent private constructor(
    val appId: String,
    val authorities: String?
) {
    fun isQQInstalled(context: Context?): Boolean {
        if (context == null) return false
        return try {
            context.packageManager.getPackageInfo(QQ_PACKAGE, 0)
            true
        } catch (e: PackageManager.NameNotFoundException) {
            false
        }
    }

    /**
     * Asks QQ to log in; 0 when QQ was started, -1 when there is no activity or QQ can't start.
     */
    fun login(activity: Activity?, scope: String?, listener: IUiListener?): Int {
        if (activity == null) return -1
        val intent = Intent(ACTION_LOGIN).setPackage(QQ_PACKAGE)
            .putExtra("client_id", appId)
            .putExtra("scope", scope)
        return if (startQQ(activity, intent, REQUEST_LOGIN, listener)) 0 else -1
    }

    fun shareToQQ(activity: Activity?, params: Bundle?, listener: IUiListener?) {
        share(activity, params, REQUEST_QQ_SHARE, listener)
    }

    fun shareToQzone(activity: Activity?, params: Bundle?, listener: IUiListener?) {
        share(activity, params, REQUEST_QZONE_SHARE, listener)
    }

    fun publishToQzone(activity: Activity?, params: Bundle?, listener: IUiListener?) {
        share(activity, params, REQUEST_QZONE_SHARE, listener)
    }

    private fun share(activity: Activity?, params: Bundle?, requestCode: Int, listener: IUiListener?) {
        if (activity == null) {
            listener?.onError(UiError(-6, "activity is null", null))
            return
        }
        val intent = Intent(ACTION_SHARE).setPackage(QQ_PACKAGE)
            .putExtra("client_id", appId)
            .putExtras(params ?: Bundle())
        startQQ(activity, intent, requestCode, listener)
    }

    private fun startQQ(activity: Activity, intent: Intent, requestCode: Int, listener: IUiListener?): Boolean {
        synchronized(pendingListeners) {
            if (listener != null) pendingListeners[requestCode] = listener
        }
        return try {
            activity.startActivityForResult(intent, requestCode)
            true
        } catch (e: ActivityNotFoundException) {
            synchronized(pendingListeners) { pendingListeners.remove(requestCode) }
            listener?.onError(UiError(-6, "QQ is not installed", e.message))
            false
        }
    }

    companion object {
        const val QQ_PACKAGE = "com.tencent.mobileqq"
        const val ACTION_LOGIN = "com.tencent.mobileqq.action.LOGIN"
        const val ACTION_SHARE = "com.tencent.mobileqq.action.SHARE"
        const val REQUEST_LOGIN = 11101
        const val REQUEST_QQ_SHARE = 10103
        const val REQUEST_QZONE_SHARE = 10104

        private val pendingListeners = mutableMapOf<Int, IUiListener>()

        @JvmStatic
        fun createInstance(appId: String, context: Context?): Tencent = Tencent(appId, null)

        @JvmStatic
        fun createInstance(appId: String, context: Context?, authorities: String?): Tencent =
            Tencent(appId, authorities)

        /**
         * The real SDK does nothing before the user has agreed to the privacy policy; the stand-in
         * has nothing to hold back.
         */
        @JvmStatic
        @JvmOverloads
        fun setIsPermissionGranted(granted: Boolean, model: String? = null) {
        }

        @JvmStatic
        fun resetTargetAppInfoCache() {
        }

        /**
         * Gives QQ's answer to a login or share request to the listener: the one passed here, or
         * else the one given with the request. False when the request code is not QQ's.
         */
        @JvmStatic
        fun onActivityResultData(requestCode: Int, resultCode: Int, data: Intent?, listener: IUiListener?): Boolean {
            if (requestCode != REQUEST_LOGIN && requestCode != REQUEST_QQ_SHARE && requestCode != REQUEST_QZONE_SHARE) {
                return false
            }
            val pending = synchronized(pendingListeners) { pendingListeners.remove(requestCode) }
            val target = listener ?: pending ?: return true
            if (resultCode != Activity.RESULT_OK || data == null) {
                target.onCancel()
                return true
            }
            val errorCode = data.getIntExtra("key_error_code", 0)
            if (errorCode != 0) {
                target.onError(UiError(errorCode, data.getStringExtra("key_error_msg"), data.getStringExtra("key_error_detail")))
                return true
            }
            val response = data.getStringExtra("key_response")
            if (response.isNullOrEmpty()) {
                target.onComplete(JSONObject())
                return true
            }
            try {
                target.onComplete(JSONObject(response))
            } catch (e: JSONException) {
                target.onError(UiError(-4, "response is not JSON", response))
            }
            return true
        }
    }
}
