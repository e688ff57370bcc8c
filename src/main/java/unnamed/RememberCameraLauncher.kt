/*
 * Builds a CameraLauncherWrapper and sends the results of both activity launchers into it. The
 * wrapper sits in a state slot because the launchers' result callbacks must exist before the
 * wrapper that uses them is built. The wrapper's permission-explanation flag is copied into the
 * SharedViewModel.
 */
package unnamed

import android.net.Uri
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.platform.LocalContext
import androidx.hilt.navigation.compose.hiltViewModel
import com.synelor.ducduc.ui.SharedViewModel

/**
 * 相机权限处理器
 * 注册拍照和相机权限请求的 launcher，并将结果交给 CameraLauncherWrapper 处理
 */
@Composable
fun rememberCameraLauncher(
    key: String?,
    model: SharedViewModel = hiltViewModel(),
    onImageCaptured: (Uri) -> Unit,
    onPermissionDenied: ((PermissionDenialType) -> Unit)? = null
): CameraLauncherWrapper {
    val context = LocalContext.current
    // The result callbacks read this variable rather than the wrapper itself. A result that
    // arrives while it is still null is ignored.
    var cameraLauncherWrapper by remember { mutableStateOf<CameraLauncherWrapper?>(null) }

    val takePicture = rememberLauncherForActivityResult(
        contract = ActivityResultContracts.TakePicture()
    ) { success ->
        cameraLauncherWrapper?.handleResult(success)
    }

    val requestPermission = rememberLauncherForActivityResult(
        contract = ActivityResultContracts.RequestPermission()
    ) { granted ->
        cameraLauncherWrapper?.handlePermissionResult(granted)
    }

    // A new wrapper is built only when context, a launcher or onImageCaptured changes. A change in
    // model, onPermissionDenied or the user id keeps the old wrapper.
    val handler = remember(
        context,
        takePicture,
        requestPermission,
        onImageCaptured
    ) {
        CameraLauncherWrapper(
            context = context,
            actualLauncher = takePicture,
            permissionLauncher = requestPermission,
            sharedViewModel = model,
            onImageCaptured = onImageCaptured,
            uid = model.me?.userId,
            onPermissionDenied = onPermissionDenied
        ).also {
            // Publishes the new wrapper so that later launcher results reach it rather than an
            // earlier one.
            cameraLauncherWrapper = it
        }
    }

    // 跟踪权限状态变化
    LaunchedEffect(handler.showPermissionExplanation) {
        // The effect restarts each time the flag's value changes, so the view model keeps the
        // wrapper's current value.
        model.showCameraPermissionExplanation = handler.showPermissionExplanation
    }

    return handler
}
