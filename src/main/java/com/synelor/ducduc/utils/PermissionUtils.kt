/*
 * Remembers whether the camera and gallery permission explanations have been shown, as two boolean
 * flags in one private preferences file. The is-methods read a flag, and the mark-methods set it
 * to true. Nothing here sets a flag back to false, so once marked it stays marked until the app
 * data is cleared.
 */
package com.synelor.ducduc.utils

import android.content.Context
import android.content.SharedPreferences

/**
 * 权限提示工具类
 */
object PermissionUtils {
    
    private const val PREF_NAME = "permission_prefs"
    private const val KEY_CAMERA_EXPLAINED = "camera_permission_explained"
    private const val KEY_GALLERY_EXPLAINED = "gallery_permission_explained"
    
    /**
     * Looks the file up on every call and keeps no reference of its own.
     */
    private fun getSharedPreferences(context: Context): SharedPreferences {
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)
    }
    
    /**
     * 检查是否已经解释过相机权限
     */
    fun isCameraPermissionExplained(context: Context): Boolean {
        // Reads false until markCameraPermissionExplained has run, so a fresh install reports the
        // camera explanation as not shown.
        return getSharedPreferences(context).getBoolean(KEY_CAMERA_EXPLAINED, false)
    }
    
    /**
     * 检查是否已经解释过相册权限
     */
    fun isGalleryPermissionExplained(context: Context): Boolean {
        return getSharedPreferences(context).getBoolean(KEY_GALLERY_EXPLAINED, false)
    }
    
    /**
     * 标记已经解释过相机权限
     */
    fun markCameraPermissionExplained(context: Context) {
        // apply() updates the in-memory value at once and writes to disk in the background, so a
        // check right after this already sees true.
        getSharedPreferences(context).edit()
            .putBoolean(KEY_CAMERA_EXPLAINED, true)
            .apply()
    }
    
    /**
     * 标记已经解释过相册权限
     */
    fun markGalleryPermissionExplained(context: Context) {
        getSharedPreferences(context).edit()
            .putBoolean(KEY_GALLERY_EXPLAINED, true)
            .apply()
    }
}
