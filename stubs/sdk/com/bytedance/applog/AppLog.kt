// Stand-in for ByteDance's AppLog analytics SDK (com.bytedance.applog), which is not served on
// Maven and cannot run here: plain, events and profile data are written to the log (tag "AppLog")
// and sent nowhere.
package com.bytedance.applog

import android.content.Context
import android.util.Log
import org.json.JSONObject

object AppLog {
    private const val TAG = "AppLog"

    @JvmStatic
    fun init(context: Context, config: InitConfig) {
        Log.d(TAG, "init appId=${config.appId} channel=${config.channel}")
    }

    @JvmStatic
    fun onEventV3(event: String, params: JSONObject?) {
        Log.d(TAG, "event $event $params")
    }

    @JvmStatic
    fun setUserUniqueID(id: String?) {
        Log.d(TAG, "user $id")
    }

    @JvmStatic
    fun profileSet(profile: JSONObject?) {
        Log.d(TAG, "profile $profile")
    }
}
