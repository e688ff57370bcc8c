/*
 * Wraps named SharedPreferences files behind one process-wide object that must receive a Context
 * through init first; until then, every accessor throws IllegalStateException. A null or empty
 * file name selects DEFAULT_PREFS. Reads go through getPrefs and writes through getEditor, and
 * each caches its object per file name so later calls reuse it. Every put, remove and clear
 * commits with apply().
 */
package com.synelor.ducduc.utils

import android.content.Context
import android.content.SharedPreferences

object SharedPrefsUtil {
    /**
     * Keeps the application context rather than the caller's; it is set once by init.
     */
    private var appContext: Context? = null
    private const val PREF_NAME_DEFAULT = "DEFAULT_PREFS"

    private val prefsMap = mutableMapOf<String, SharedPreferences>()
    /**
     * Holds one editor per file name, shared by every write to that file.
     */
    private val editorMap = mutableMapOf<String, SharedPreferences.Editor>()

    fun init(context: Context) {
        // Later calls are ignored, so the first context passed in is the one used.
        if (appContext == null) appContext = context.applicationContext
    }

    private fun getPrefs(prefName: String?): SharedPreferences {
        checkInitialized()
        val name = if (prefName.isNullOrEmpty()) PREF_NAME_DEFAULT else prefName
        // The first read of a file also stores a fresh editor for it, replacing any editor that
        // getEditor cached earlier under that name.
        return prefsMap.getOrPut(name) {
            appContext!!.getSharedPreferences(name, Context.MODE_PRIVATE).also {
                editorMap[name] = it.edit()
            }
        }
    }

    private fun getEditor(prefName: String?): SharedPreferences.Editor {
        checkInitialized()
        val name = if (prefName.isNullOrEmpty()) PREF_NAME_DEFAULT else prefName
        // Creates an editor when none is cached, without adding the preferences object to
        // prefsMap.
        return editorMap.getOrPut(name) {
            appContext!!.getSharedPreferences(name, Context.MODE_PRIVATE).edit()
        }
    }

    fun putString(prefName: String?, key: String, value: String) =
        getEditor(prefName).putString(key, value).apply()

    /**
     * The elvis fallback keeps the Kotlin return type non-null.
     */
    fun getString(prefName: String?, key: String, defaultValue: String): String =
        getPrefs(prefName).getString(key, defaultValue) ?: defaultValue

    fun putStringSet(prefName: String?, key: String, value: Set<String>) =
        getEditor(prefName).putStringSet(key, value).apply()

    fun getStringSet(prefName: String?, key: String, defaultValue: Set<String>): Set<String> =
        getPrefs(prefName).getStringSet(key, defaultValue) ?: defaultValue

    fun putInt(prefName: String?, key: String, value: Int) =
        getEditor(prefName).putInt(key, value).apply()

    fun getInt(prefName: String?, key: String, defaultValue: Int) =
        getPrefs(prefName).getInt(key, defaultValue)

    fun putBoolean(prefName: String?, key: String, value: Boolean) =
        getEditor(prefName).putBoolean(key, value).apply()

    fun getBoolean(prefName: String?, key: String, defaultValue: Boolean) =
        getPrefs(prefName).getBoolean(key, defaultValue)

    fun putLong(prefName: String?, key: String, value: Long) =
        getEditor(prefName).putLong(key, value).apply()

    fun getLong(prefName: String?, key: String, defaultValue: Long) =
        getPrefs(prefName).getLong(key, defaultValue)

    fun putFloat(prefName: String?, key: String, value: Float) =
        getEditor(prefName).putFloat(key, value).apply()

    fun getFloat(prefName: String?, key: String, defaultValue: Float) =
        getPrefs(prefName).getFloat(key, defaultValue)

    fun remove(prefName: String?, key: String) = getEditor(prefName).remove(key).apply()

    /**
     * Removes every key in the chosen file, not only those written through this object.
     */
    fun clear(prefName: String?) = getEditor(prefName).clear().apply()

    private fun checkInitialized() {
        if (appContext == null) throw IllegalStateException("SharedPrefsUtil must be initialized with a Context before use")
    }
}
