/*
 * Supplies a device identifier from a singleton that needs init with a Context before getDeviceId
 * runs. If the PrivateEnable preferences hold an Enable key, ANDROID_ID is read and cached in
 * mDeviceId. Otherwise a UUID is taken from CacheStorageUtil, or generated and saved there when
 * absent, and cached in mUDID.
 */
package com.synelor.ducduc.utils

import android.content.Context
import android.provider.Settings

import com.synelor.ducduc.cache.CacheStorageUtil

object DeviceUtils {
    var mDeviceId: String = ""
    var mUDID: String = ""
    lateinit var context: Context

    fun init(context: Context) {
        this.context = context
    }

    fun getDeviceId(): String {
        if (mDeviceId.isEmpty()) {
            val isPrivateEnable = context.getSharedPreferences("PrivateEnable", Context.MODE_PRIVATE)
                .contains("Enable")
            if (isPrivateEnable) {
                mDeviceId = Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)
            } else {
                // 未启用时使用本地缓存的 UUID
                if (mUDID.isEmpty()) {
                    var udid = CacheStorageUtil.getUDID()
                    if (udid.isNullOrEmpty()) {
                        udid = getUUID()
                        CacheStorageUtil.saveUDID(udid)
                    }
                    mUDID = udid
                }
                // Returns before mDeviceId is set, so each call in this mode checks the preference
                // again and can switch to ANDROID_ID later.
                return mUDID
            }
        }
        return mDeviceId
    }
}
