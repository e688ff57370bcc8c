package com.synelor.ducduc.utils

import android.content.Context
import com.tencent.mmkv.MMKV

/**
 * Key-value storage in MMKV, one MMKV instance per file name. init() must run before any get or
 * put (DucDucApplication calls it at start).
 */
object MmkvUtil {
    private const val PREF_NAME_DEFAULT = "DEFAULT_MMKV"

    private val mmkvMap = mutableMapOf<String, MMKV>()

    fun init(context: Context) {
        MMKV.initialize(context.applicationContext)
    }

    private fun getMmkv(prefName: String?): MMKV {
        // A null or empty name both map to DEFAULT_MMKV.
        val name = if (prefName.isNullOrEmpty()) PREF_NAME_DEFAULT else prefName
        return synchronized(mmkvMap) {
            mmkvMap.getOrPut(name) { MMKV.mmkvWithID(name) }
        }
    }

    fun putString(prefName: String?, key: String, value: String) {
        getMmkv(prefName).encode(key, value)
    }

    fun getString(prefName: String?, key: String, defaultValue: String): String =
        getMmkv(prefName).decodeString(key, defaultValue) ?: defaultValue
}
