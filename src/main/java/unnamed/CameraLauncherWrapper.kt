/*
 * Wraps a take-picture launcher and a camera-permission launcher so callers go through one entry
 * point, launch(). launch() first checks StateRepository for a recorded permanent denial, then the
 * runtime CAMERA grant; if the permission is missing, it starts a permission request and returns.
 * The caller must route the permission result to handlePermissionResult, which on grant calls
 * launch() again. Once the permission is granted, launch() caches a FileProvider URI to a
 * cache-dir file and starts capture. The caller must route the capture result to handleResult,
 * which hands that cached URI to onImageCaptured.
 */
package unnamed

import android.Manifest
import android.content.Context
import android.content.ContextWrapper
import android.content.pm.PackageManager
import android.net.Uri

import androidx.activity.ComponentActivity
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider

import com.synelor.ducduc.R
import com.synelor.ducduc.repository.StateRepository
import com.synelor.ducduc.ui.SharedViewModel

import java.io.File
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * 通用相机启动器包装类
 * 完全统一管理权限检查和拍照流程
 */
class CameraLauncherWrapper(
    private val context: Context,
    private val actualLauncher: ManagedActivityResultLauncher<Uri, Boolean>,
    private val permissionLauncher: ManagedActivityResultLauncher<String, Boolean>,
    private val sharedViewModel: SharedViewModel,
    private val onImageCaptured: (Uri) -> Unit,
    private val uid: String? = null,
    private val onPermissionDenied: ((PermissionDenialType) -> Unit)? = null
) {
    
    // 存储临时文件URI
    private var photoUriCache: Uri? = null
    
    // 权限相关状态
    var showPermissionExplanation by mutableStateOf(false)
        /**
         * Only this class writes the flag: it is set true when a permission request starts and
         * reset to false at the end of handlePermissionResult, while Compose UI reads it.
         */
        private set
    
    /**
     * Needed because shouldShowRequestPermissionRationale returns false both before any request
     * and after "don't ask again"; this flag separates the two cases in checkPermissionDenialType.
     */
    private var hasRequestedPermission by mutableStateOf(false)
    
    // 拍照权限
    private val cameraPermission = Manifest.permission.CAMERA
    
    /**
     * 启动相机（统一权限检查）
     * 使用提供的上下文检查权限
     */
    fun launch() {
        // 首先检查相机权限是否被永久拒绝
        val cameraPermissionIsDenied = StateRepository.getInstance()?.isPermissionPermanentlyDeniedWithinHours(cameraPermission, uid) ?: false
        // If StateRepository.getInstance() is null, the elvis yields false and the flow continues
        // to the runtime check.
        if (cameraPermissionIsDenied == true) {
            // 权限已被永久拒绝
            sharedViewModel.toast(R.string.camera_permission_permanently_denied)
            // Returns without showing any system dialog, so the caller learns of the refusal only
            // through this callback and the toast.
            onPermissionDenied?.invoke(PermissionDenialType.DONT_ASK_AGAIN)
            return
        }
        
        // 检查相机权限
        val cameraGranted = ContextCompat.checkSelfPermission(context, cameraPermission) == PackageManager.PERMISSION_GRANTED
        
        // The result of this request is not handled here; it reaches handlePermissionResult, which
        // re-enters launch() on grant.
        if (!cameraGranted) {
            // 需要请求权限
            hasRequestedPermission = true // 标记已请求权限
            showPermissionExplanation = true
            permissionLauncher.launch(cameraPermission)
            return
        }
        
        // 权限已获取，执行拍照操作
        // 清除该权限的拒绝记录
        StateRepository.getInstance()?.clearPermissionDeniedRecord(cameraPermission, uid)
        // The file name is a yyyyMMdd_HHmmss timestamp plus .png, so two launches within the same
        // second map to the same file.
        val uri = getTmpFileUri()
        // Cached because the capture launcher's result is only a Boolean; handleResult needs this
        // URI to report the image.
        photoUriCache = uri
        actualLauncher.launch(uri)
    }
    
    /**
     * 处理拍照结果
     */
    fun handleResult(success: Boolean) {
        // On cancel or failure the cached URI is left in place, and the next launch() overwrites
        // it.
        if (success) {
            photoUriCache?.let { uri ->
                onImageCaptured(uri)
                // Cleared after delivery, so a second success report without a new launch()
                // delivers nothing.
                photoUriCache = null
            }
        }
    }
    
    /**
     * 处理权限请求结果
     */
    fun handlePermissionResult(isGranted: Boolean) {
        // launch() re-checks the grant itself, so this path always goes through the normal capture
        // steps.
        if (isGranted) {
            // 清除已授权权限的拒绝记录
            StateRepository.getInstance()?.clearPermissionDeniedRecord(cameraPermission, uid)
            // 权限已授予，执行拍照操作
            launch()
        } else {
            // Classification relies on hasRequestedPermission having been set by launch() before
            // the request.
            val denialType = checkPermissionDenialType()
            if (denialType == PermissionDenialType.DONT_ASK_AGAIN) {
                // 权限被永久拒绝，记录到StateRepository
                StateRepository.getInstance()?.recordPermissionPermanentlyDenied(cameraPermission, uid)
            }
            // Called for both denial types, after any permanent denial has been recorded.
            onPermissionDenied?.invoke(denialType)
            when (denialType) {
                PermissionDenialType.DONT_ASK_AGAIN -> {
                }
                PermissionDenialType.FIRST_TIME_DENIAL -> {
                }
            }
        }
        // Runs on both grant and denial, so the explanation flag never stays true after a result
        // arrives.
        onPermissionExplanationDismissed()
    }

    /**
     * 权限说明对话框消失回调
     */
    private fun onPermissionExplanationDismissed() {
        showPermissionExplanation = false
    }
    
    /**
     * 获取临时文件URI
     */
    private fun getTmpFileUri(): Uri {
        // The FileProvider authority "<packageName>.fileprovider" must be declared with a path
        // covering cacheDir; otherwise getUriForFile throws IllegalArgumentException.
        val tmpFile = File(context.cacheDir, "${SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(System.currentTimeMillis())}.png")
        return FileProvider.getUriForFile(
            context,
            "${context.packageName}.fileprovider",
            tmpFile
        )
    }
    
    /**
     * 检查权限拒绝类型
     */
    private fun checkPermissionDenialType(): PermissionDenialType {
        // With no activity in the context chain, the rationale check cannot run, so the result
        // falls back to FIRST_TIME_DENIAL.
        val activity = getActivityFromContext(context)
        return activity?.let {
            when {
                // Example: the user ticked "don't ask again", so the rationale check is false
                // while hasRequestedPermission is true, and the result is DONT_ASK_AGAIN. A plain
                // refusal makes the rationale check true, which falls to the else branch.
                !ActivityCompat.shouldShowRequestPermissionRationale(it, cameraPermission) && hasRequestedPermission -> {
                    // 用户选择了"不再询问"，且我们已经请求过权限
                    PermissionDenialType.DONT_ASK_AGAIN
                }
                else -> {
                    // Also reached when hasRequestedPermission is false, even if the rationale
                    // check is false.
                    PermissionDenialType.FIRST_TIME_DENIAL
                }
            }
        } ?: PermissionDenialType.FIRST_TIME_DENIAL
    }
    
    /**
     * 从Context获取Activity
     */
    private fun getActivityFromContext(context: Context): ComponentActivity? {
        var currentContext = context
        // Walks baseContext links until an activity is found; a context that is not a
        // ContextWrapper ends the walk with null.
        while (currentContext is ContextWrapper) {
            if (currentContext is ComponentActivity) {
                return currentContext
            }
            currentContext = currentContext.baseContext
        }
        return null
    }
}
