/*
 * Returns true on Android 10 (API 29) and above without checking anything; below that, true only
 * when WRITE_EXTERNAL_STORAGE is granted.
 */
package com.synelor.ducduc.utils

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import androidx.core.content.ContextCompat

// Android 10及以上版本，不需要申请WRITE_EXTERNAL_STORAGE权限
fun checkStoragePermission(context: Context): Boolean {
    return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q ||
            ContextCompat.checkSelfPermission(
                context,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            ) ==
            PackageManager
                .PERMISSION_GRANTED
}
