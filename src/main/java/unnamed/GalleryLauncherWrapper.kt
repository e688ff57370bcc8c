/*
 * Gates media access behind read permissions chosen by SDK level: READ_MEDIA_IMAGES and
 * READ_MEDIA_VIDEO on API 33 and above, READ_EXTERNAL_STORAGE below that. launch() and
 * checkPermission() share checkAndRequestPermissions, which checks StateRepository for recorded
 * permanent denials, then checks the runtime grants. It then either runs the success callback or
 * requests the whole array through permissionLauncher. The caller must pass the reduced result and
 * a success action to requestPermissionResult. Between request and result, currentPermissions and
 * hasRequestedPermission carry state so a denial can be classified and recorded.
 * showPermissionExplanation is Compose state for the UI.
 */
package unnamed

import android.Manifest
import android.content.Context
import android.content.ContextWrapper
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build

import androidx.activity.ComponentActivity
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

import com.synelor.ducduc.R
import com.synelor.ducduc.repository.StateRepository
import com.synelor.ducduc.ui.SharedViewModel
import com.synelor.ducduc.utils.XMaxLog

/**
 * 通用相册启动器包装类
 * 完全统一管理权限检查和相册选择流程
 */
class GalleryLauncherWrapper(
    private val context: Context,
    private val actualLauncher: ManagedActivityResultLauncher<String, Uri?>,
    private val permissionLauncher: ManagedActivityResultLauncher<Array<String>, Map<String, @JvmSuppressWildcards Boolean>>,
    private val sharedViewModel: SharedViewModel,
    private val uid: String? = null,
    private val onPermissionDenied: ((GalleryPermissionDenialType) -> Unit)? = null
) {
    
    // 权限相关状态
    var showPermissionExplanation by mutableStateOf(false)
        /**
         * Only this class writes the flag: it is set true whenever grants are missing and reset
         * after a permission result is handled.
         */
        private set
    
    /**
     * Set just before a request is launched. It separates "never asked" from "don't ask again",
     * because the rationale check is false in both cases.
     */
    private var hasRequestedPermission by mutableStateOf(false)
    
    // 是否需要视频权限
    private var needsVideoPermission by mutableStateOf(false)
    
    // 用于存储各个版本的权限列表
    private var currentPermissions: Array<String> = arrayOf()
    
    /**
     * 启动相册选择器（统一权限检查）
     */
    fun launch() {
        // 检查权限
        checkAndRequestPermissions(
            onPermissionsGranted = { launchGallery() },
        )
    }

    /**
     * 检查权限 , 允许调用检查权限
     */
    fun checkPermission(call: () -> Unit) {
        // Lets a caller run its own action after the same permission gate, instead of opening the
        // picker.
        XMaxLog.d("GalleryLauncherWrapper", "checkPermission")
        checkAndRequestPermissions(onPermissionsGranted = call)
    }

    private fun checkAndRequestPermissions(
        onPermissionsGranted: () -> Unit
    ) {
        XMaxLog.d("GalleryLauncherWrapper", "checkAndRequestPermissions")
        // 根据Android版本设置所需权限
        val requiredPermissions = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // Both media permissions are required together; the later all-check needs both
            // granted.
            arrayOf(
                Manifest.permission.READ_MEDIA_IMAGES,
                Manifest.permission.READ_MEDIA_VIDEO
            )
        } else {
            // Devices below API 33 need only this single permission.
            arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE)
        }
        
        // 首先检查是否有权限被永久拒绝
        requiredPermissions.forEach { permission ->
            val permissionIsDenied = StateRepository.getInstance()?.isPermissionPermanentlyDeniedWithinHours(permission, uid) ?: false
            XMaxLog.d("GalleryLauncherWrapper", "isDenied:" + permissionIsDenied + "  permission " + permission)
            // The return inside this inline forEach lambda exits checkAndRequestPermissions
            // itself, so the first recorded denial stops the whole flow before any grant check.
            if (permissionIsDenied) {
                // 权限已被永久拒绝
                sharedViewModel.toast(R.string.gallery_permission_permanently_denied)
                onPermissionDenied?.invoke(GalleryPermissionDenialType.DONT_ASK_AGAIN)
                return
            }
        }
        
        // 检查媒体访问权限
        val permissionsGranted = requiredPermissions.all {
            // Example: images granted but video not gives false, and the full array is requested
            // again, including the already granted permission.
            ContextCompat.checkSelfPermission(context, it) == PackageManager.PERMISSION_GRANTED
        }
        XMaxLog.d("GalleryLauncherWrapper", "allPermissionsGranted:" + permissionsGranted)
        
        // Clears denial records for every required permission before running the callback, so a
        // later refusal starts a fresh record.
        if (permissionsGranted) {
            // 清除存在的权限的拒绝记录
            requiredPermissions.forEach { permission ->
                StateRepository.getInstance()?.clearPermissionDeniedRecord(permission, uid)
            }
            // 权限已获取，直接调用回调
            onPermissionsGranted()
        } else {
            // 需要请求权限
            showPermissionExplanation = true
            // 保存当前需要请求的权限列表
            currentPermissions = requiredPermissions
            // 检查是否需要显示权限说明
            val activity = getActivityFromContext(context)
            // True if any single permission wants a rationale; with no activity in the context
            // chain it is false, which leads to a direct request.
            val shouldShowRationale = activity?.let { 
                requiredPermissions.any { permission ->
                    ActivityCompat.shouldShowRequestPermissionRationale(it, permission)
                }
            } ?: false
            
            // In this branch no request is launched in this call; only showPermissionExplanation
            // stays true, and hasRequestedPermission is unchanged.
            if (shouldShowRationale) {
                // 保持showPermissionExplanation为true，弹出对话框
                XMaxLog.d("GalleryLauncherWrapper", "Showing permission explanation for: " + requiredPermissions.joinToString())
            } else {
                // 直接请求权限
                val normalText = "准备请求权限: " + requiredPermissions.contentToString()
                XMaxLog.d("GalleryLauncherWrapper", normalText)
                // Set before launch so that a later result sees it when classifying the denial.
                hasRequestedPermission = true
                permissionLauncher.launch(requiredPermissions)
                XMaxLog.d("GalleryLauncherWrapper", "launch 已调用")
            }
        }
    }
    
    /**
     * 启动相册选择器
     */
    private fun launchGallery() {
        XMaxLog.d("GalleryLauncherWrapper", "launchGallery")
        actualLauncher.launch("*/*")
    }
    
    /**
     * 处理权限请求结果
     */
    fun requestPermissionResult(isGranted: Boolean, call : () -> Unit) {
        // The caller must reduce the launcher's permission map to one Boolean, for example true
        // only when every entry is true.
        XMaxLog.d("GalleryLauncherWrapper", "requestPermissionResult:" + isGranted)
        handlePermissionResultInternal(isGranted, call)
    }
    
    /**
     * 处理权限请求结果
     */
    private fun handlePermissionResultInternal(isAllGranted: Boolean, onAllPermissionsGranted: () -> Unit) {
        XMaxLog.d("GalleryLauncherWrapper", "handlePermissionResultInternal:" + isAllGranted)
        // Uses currentPermissions saved at request time; if no request was ever made it is empty,
        // so nothing is cleared or recorded.
        if (isAllGranted) {
            // 清除已授权权限的拒绝记录
            currentPermissions.forEach { permission ->
                StateRepository.getInstance()?.clearPermissionDeniedRecord(permission, uid)
            }
            // 权限已授予，直接调用回调
            onAllPermissionsGranted()
        } else {
            // 获取拒绝类型
            val denialType = checkPermissionDenialType()
            // Records all saved permissions as permanently denied, even when only one of them was
            // refused.
            if (denialType == GalleryPermissionDenialType.DONT_ASK_AGAIN) {
                // 权限被永久拒绝，记录到StateRepository
                currentPermissions.forEach { permission ->
                    StateRepository.getInstance()?.recordPermissionPermanentlyDenied(permission, uid)
                }
            }
            // 通知外部权限被拒绝
            onPermissionDenied?.invoke(denialType)
        }
        // 隐藏权限说明
        showPermissionExplanation = false
    }
    
    /**
     * 检查权限拒绝类型
     */
    private fun checkPermissionDenialType(): GalleryPermissionDenialType {
        val activity = getActivityFromContext(context)
        return activity?.let { act ->
            // 检查是否有任一权限需要显示权限说明
            var anyShouldShowRationale = false
            // Stops at the first permission that wants a rationale; the result equals any() over
            // currentPermissions.
            for (permission in currentPermissions) {
                if (ActivityCompat.shouldShowRequestPermissionRationale(act, permission)) {
                    anyShouldShowRationale = true
                    break
                }
            }
            val normalText = "Permissions: " + currentPermissions.joinToString() + ", anyShouldShowRationale: " + anyShouldShowRationale + ", hasRequestedPermission: " + hasRequestedPermission
            XMaxLog.d("GalleryLauncherWrapper", normalText)
            when {
                // Example: neither permission wants a rationale after a request was made, so the
                // result is DONT_ASK_AGAIN; a rationale on either gives FIRST_TIME_DENIAL.
                !anyShouldShowRationale && hasRequestedPermission -> {
                    // 用户选择了"不再询问"，且我们已经请求过权限
                    GalleryPermissionDenialType.DONT_ASK_AGAIN
                }
                else -> {
                    GalleryPermissionDenialType.FIRST_TIME_DENIAL
                }
            }
        } ?: run {
            // Without an activity, rationale state is unknown, so the result never becomes
            // DONT_ASK_AGAIN and nothing is recorded.
            XMaxLog.e("GalleryLauncherWrapper", "Activity is null")
            GalleryPermissionDenialType.FIRST_TIME_DENIAL
        }
    }

    /**
     * 从Context获取Activity
     */
    private fun getActivityFromContext(context: Context): ComponentActivity? {
        var currentContext = context
        // Walks baseContext links until an activity is found; a non-wrapper context ends the walk
        // with null.
        while (currentContext is ContextWrapper) {
            if (currentContext is ComponentActivity) {
                return currentContext
            }
            currentContext = currentContext.baseContext
        }
        return null
    }
}
